package com.tv.core.utils;

import com.tv.core.main.AppManager;

/** The viewing session: from the first use of the app to its exit, reported in seconds at the end. */
public class SessionTracker {
    private static final SessionTracker INSTANCE = new SessionTracker();
    private final long startTime = System.currentTimeMillis();

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    public void end() {
        long seconds = (System.currentTimeMillis() - startTime) / 1000;
        if (AppManager.getInstance().getConnection() != null) {
            AppManager.getInstance().getConnection().reportEvent("EVENT_SESSION_TIME", String.valueOf(seconds));
        }
    }
}
