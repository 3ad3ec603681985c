package com.ralredor.plugin;

/** The old controller's buffering state. */
class BufferStateListener {
    private volatile long bufferStart;

    void onBufferStart() {
        bufferStart = System.currentTimeMillis();
    }

    void onBufferEnd() {
        bufferStart = 0;
    }
}
