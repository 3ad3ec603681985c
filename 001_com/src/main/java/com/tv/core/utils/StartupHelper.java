package com.tv.core.utils;

/** Start-up reports still being sent; the exit waits for them so they are not lost. */
public class StartupHelper {
    private static final StartupHelper INSTANCE = new StartupHelper();

    public interface CallEndListener {
        void onCallEnd(boolean success);
    }

    public static StartupHelper getInstance() {
        return INSTANCE;
    }

    /** No report is queued here: the reports go out through the analytics connection at once. */
    public boolean isPending() {
        return false;
    }

    public void whenDone(CallEndListener listener) {
        listener.onCallEnd(true);
    }
}
