package com.brivetor.colobo.live.account;

import fi.iki.elonen.NanoHTTPD;

/**
 * NanoHTTPD under the names LocalHttpServer uses. It listens on the address of the setting
 * "localserver.host" (unset: every address of the device, so a phone on the same network reaches it).
 */
public class HttpServer extends NanoHTTPD {

    public HttpServer(int port) {
        super(System.getProperty("localserver.host"), port);
    }

    public Response newResponse(String html) {
        return newFixedLengthResponse(Response.Status.OK, MIME_HTML, html);
    }
}
