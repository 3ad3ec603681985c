package com.ralredor.plugin;

import java.util.HashMap;
import java.util.Map;

/** A resolved stream: its play URL, request headers, start position, length and player type. */
class StreamInfo {
    private final String url;
    private Map<String, String> headers = new HashMap<>();
    private long seekTo;
    private int duration;
    private int playerType;

    StreamInfo(String url) {
        this.url = url;
    }

    String getUrl() {
        return url;
    }

    Map<String, String> getHeaders() {
        return headers;
    }

    void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    long getSeekTo() {
        return seekTo;
    }

    void setSeekTo(long seekTo) {
        this.seekTo = seekTo;
    }

    void setDuration(int duration) {
        this.duration = duration;
    }

    void setPlayerType(int playerType) {
        this.playerType = playerType;
    }
}
