package app.media.parser.core;

import java.util.HashMap;
import java.util.Map;

/** What a link parses to: the play URL, its request headers and where to start. */
public class ParseResult {
    private String url;
    private Map<String, String> headers = new HashMap<>();
    private long timeout;
    private long position;
    private long state;
    private int decoderType;

    public ParseResult(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public long getTimeout() {
        return timeout;
    }

    public long getPosition() {
        return position;
    }

    void setPosition(long position) {
        this.position = position;
    }

    public long getState() {
        return state;
    }

    public void setDecoderType(int decoderType) {
        this.decoderType = decoderType;
    }

    @Override
    public String toString() {
        return "ParseResult{url=" + url + ", headers=" + headers + ", position=" + position + ", decoderType=" + decoderType + "}";
    }
}
