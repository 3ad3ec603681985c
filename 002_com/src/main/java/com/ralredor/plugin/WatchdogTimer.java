package com.ralredor.plugin;

import android.os.Handler;
import android.os.Looper;

/** The old controller's play timer; stop() cancels what it has scheduled. */
class WatchdogTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());

    void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
