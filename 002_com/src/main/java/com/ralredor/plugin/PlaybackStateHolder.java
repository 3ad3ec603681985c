package com.ralredor.plugin;

/** The old controller's play state: whether a play attempt is pending. */
class PlaybackStateHolder {
    private volatile boolean pending = true;

    void reset() {
        pending = false;
    }
}
