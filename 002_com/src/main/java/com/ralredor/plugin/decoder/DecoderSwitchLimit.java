package com.ralredor.plugin.decoder;

/** How many more decoder switches the current channel may make. */
public class DecoderSwitchLimit {
    private static final int MAX_SWITCHES = 2;
    private static int used;

    public static synchronized int availableCount() {
        return MAX_SWITCHES - used;
    }

    static synchronized void use() {
        used++;
    }

    static synchronized void reset() {
        used = 0;
    }
}
