package com.brivetor.colobo.live.events;

/**
 * Carries a channel-group name; LiveActivity opens the channel menu on that group.
 */
public class TextHolder {
    private final String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
