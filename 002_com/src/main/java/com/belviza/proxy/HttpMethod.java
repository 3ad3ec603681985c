package com.belviza.proxy;

/** The request methods, named as NanoHTTPD names them. */
public enum HttpMethod {
    GET, PUT, POST, DELETE, HEAD, OPTIONS, TRACE, CONNECT, PATCH, PROPFIND, PROPPATCH, MKCOL, MOVE, COPY, LOCK, UNLOCK
}
