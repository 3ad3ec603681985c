package com.tv.core.utils;

import com.tv.core.main.AppManager;

import java.util.HashMap;
import java.util.Map;

/** Play statistics, reported through the app's analytics connection. */
public class PlayStats {

    /** Time (ms) from the first frame to the end of a buffering pause on one stream of a channel. */
    public static void reportBufferTime(String userId, String channelId, String streamIndex, String bufferMs) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("channelid", channelId);
        params.put("stream", streamIndex);
        params.put("time", bufferMs);
        AppManager.getInstance().getConnection().reportEventParams("EVENT_BUFFER_TIME", params);
    }

    /** One play of a channel ("id&&num"), with "t"/"f" for a VIP channel. */
    public static void reportChannelPlay(String channel, String isVip) {
        Map<String, String> params = new HashMap<>();
        params.put("channel", channel);
        params.put("vip", isVip);
        AppManager.getInstance().getConnection().reportEventParams("EVENT_CHANNEL_PLAY", params);
    }
}
