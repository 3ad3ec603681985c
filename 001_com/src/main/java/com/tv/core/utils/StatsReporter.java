package com.tv.core.utils;

import android.content.Context;

import com.tv.core.main.AppManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Play statistics: load time on success, or the failure kind (1 playback error, 2 parse failure,
 * 3 player error), reported through AppManager's analytics connection.
 */
public class StatsReporter {
    public static void report(long loadMs, boolean success, String channelId, String channelName, int kind,
                              Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("load_ms", String.valueOf(loadMs));
        params.put("success", String.valueOf(success));
        params.put("channel_id", channelId);
        params.put("channel_name", channelName);
        params.put("kind", String.valueOf(kind));
        Analytics analytics = AppManager.getInstance().getConnection();
        if (analytics != null) {
            analytics.reportEventParams("EVENT_PLAY_STATS", params);
        } else {
            Logger.debug("StatsReporter", params.toString());
        }
    }
}
