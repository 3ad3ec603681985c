package com.brivetor.colobo.live.events;

/**
 * Carries a download URL and its size; LiveActivity downloads the update from that URL.
 */
public class TimestampedText {
    private final String text;
    private final long time;

    public TimestampedText(String text, long time) {
        this.text = text;
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }
}
