package com.belviza.proxy;

import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/** One request: its method, path, query parameters and (lower-case) headers. */
public class HttpSession {
    private final NanoHTTPD.IHTTPSession session;

    HttpSession(NanoHTTPD.IHTTPSession session) {
        this.session = session;
    }

    public HttpMethod getMethod() {
        return HttpMethod.valueOf(session.getMethod().name());
    }

    public String getUri() {
        return session.getUri();
    }

    @SuppressWarnings("deprecation")
    public Map<String, String> getParams() {
        return session.getParms();
    }

    public Map<String, String> getHeaders() {
        return session.getHeaders();
    }
}
