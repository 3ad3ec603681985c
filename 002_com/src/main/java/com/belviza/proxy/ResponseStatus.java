package com.belviza.proxy;

import fi.iki.elonen.NanoHTTPD;

public enum ResponseStatus implements NanoHTTPD.Response.IStatus {
    OK(200, "OK"), PARTIAL_CONTENT(206, "Partial Content"), NOT_FOUND(404, "Not Found");

    private final int code;
    private final String text;

    ResponseStatus(int code, String text) {
        this.code = code;
        this.text = text;
    }

    @Override
    public String getDescription() {
        return code + " " + text;
    }

    @Override
    public int getRequestStatus() {
        return code;
    }
}
