package com.belviza.proxy;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import fi.iki.elonen.NanoHTTPD;

/**
 * A small HTTP server on 127.0.0.1, a thin layer over NanoHTTPD: subclasses answer serve(HttpSession).
 */
public abstract class HttpServer extends NanoHTTPD {

    public HttpServer(int port) {
        super("127.0.0.1", port);
    }

    public abstract HttpResponse serve(HttpSession session);

    /** Starting a server that runs already leaves it as it is. */
    @Override
    public void start() throws IOException {
        if (!isAlive()) {
            super.start();
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        return serve(new HttpSession(session));
    }

    public HttpResponse newTextResponse(ResponseStatus status, String mime, String text) {
        byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        return new HttpResponse(status, mime + "; charset=utf-8", new ByteArrayInputStream(bytes), bytes.length);
    }

    /** A length under 1 means unknown: the body is sent chunked until the stream ends. */
    public HttpResponse newStreamResponse(ResponseStatus status, String mime, InputStream in, long length) {
        return new HttpResponse(status, mime, in, length < 1 ? -1 : length);
    }

    public HttpResponse newHtmlResponse(String html) {
        return newTextResponse(ResponseStatus.OK, "text/html", html);
    }
}
