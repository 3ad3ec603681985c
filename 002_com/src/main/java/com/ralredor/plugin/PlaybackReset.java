package com.ralredor.plugin;

/** The time the current play attempt was last settled (prepared, failed or completed). */
class PlaybackReset {
    private long resetAt;

    void reset() {
        resetAt = System.currentTimeMillis();
    }
}
