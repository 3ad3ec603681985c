package com.belviza.proxy;

import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;

public class HttpResponse extends NanoHTTPD.Response {
    HttpResponse(ResponseStatus status, String mime, InputStream data, long length) {
        super(status, mime, data, length);
    }
}
