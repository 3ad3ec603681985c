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
        AppManager.getInstance().getConnection().reportEvent(event, activity.getLocalClassName());
    }
}
