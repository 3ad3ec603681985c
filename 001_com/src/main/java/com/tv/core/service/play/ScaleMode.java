package com.tv.core.service.play;

/** How the video fills its view: codes 0 intelligent, 1 match parent, 2 wrap content. */
public enum ScaleMode {
    INTELLIGENT_MATCH_PARENT(0), MATCH_PARENT(1), WRAP_CONTENT(2);

    private final int code;

    ScaleMode(int code) {
        this.code = code;
    }

    public static ScaleMode fromCode(int code) {
        for (ScaleMode mode : values()) {
            if (mode.code == code) {
                return mode;
            }
        }
        return INTELLIGENT_MATCH_PARENT;
    }
}
