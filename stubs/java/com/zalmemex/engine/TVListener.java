package com.zalmemex.engine;

/**
 * Stand-in for the native TVBus P2P engine's listener (the engine can't be had here).
 * The engine reports its state through these calls; each message is a JSON text.
 */
public interface TVListener {
    void onInited(String msg);

    void onPrepared(String msg);

    void onStart(String msg);

    void onInfo(String msg);

    void onStop(String msg);

    void onQuit(String msg);
}
