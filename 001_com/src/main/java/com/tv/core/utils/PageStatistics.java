package com.tv.core.utils;

import android.app.Activity;

import com.tv.core.main.AppManager;

/**
 * Page statistics: a page shown or left is reported on the app's analytics connection.
 */
public class PageStatistics {
    public static void onResume(Activity activity) {
        report("EVENT_PAGE_RESUME", activity);
    }

    public static void onPause(Activity activity) {
        report("EVENT_PAGE_PAUSE", activity);
    }

    private static void report(String event, Activity activity) {
        Analytics analytics = AppManager.getInstance().getConnection();
        if (analytics != null)
            analytics.reportEvent(event, activity.getLocalClassName());
    }
}
