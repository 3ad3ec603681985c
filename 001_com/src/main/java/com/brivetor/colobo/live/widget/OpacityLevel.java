package com.brivetor.colobo.live.widget;

/**
 * Alpha values (0-255) of the channel menu's column backgrounds.
 */
public enum OpacityLevel {
    OPACITY_60(153),
    OPACITY_80(204),
    OPACITY_90(229);

    private final int value;

    OpacityLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
