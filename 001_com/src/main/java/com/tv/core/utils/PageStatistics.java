package com.tv.core.utils;

import android.app.Activity;
import android.os.SystemClock;

/**
 * Page statistics: how long each screen stayed in front, logged when it leaves the front.
 */
public class PageStatistics {
    private static String page;
    private static long resumedAt;

    public static void onResume(Activity activity) {
        page = activity.getLocalClassName();
        resumedAt = SystemClock.elapsedRealtime();
    }

    public static void onPause(Activity activity) {
        if (activity.getLocalClassName().equals(page)) {
            Logger.debug("PageStatistics", page + " " + (SystemClock.elapsedRealtime() - resumedAt) + " ms");
        }
    }
}
