package com.tv.core.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Time spent on each screen: counted from onResume to onPause and reported through the app's
 * analytics connection (event EVENT_PAGE_TIME, value "screen:milliseconds").
 */
public class PageStatistics {
    private static final Map<String, Long> resumedAt = new HashMap<>();

    public static synchronized void onResume(Context context) {
        resumedAt.put(context.getClass().getSimpleName(), System.currentTimeMillis());
    }

    public static synchronized void onPause(Context context) {
        String page = context.getClass().getSimpleName();
        Long start = resumedAt.remove(page);
        if (start != null) {
            Analytics analytics = com.tv.core.main.AppManager.getInstance().getConnection();
            if (analytics != null) {
                analytics.reportEvent("EVENT_PAGE_TIME", page + ":" + (System.currentTimeMillis() - start));
            }
        }
    }
}
