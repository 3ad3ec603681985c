package com.ralredor.plugin;

import android.content.Context;

import java.util.Map;

/**
 * An example host: the static callbacks that LivePlugin and LivePlugin_1 call by reflection on the
 * class named in startUp. A real host hands them to its player; this one keeps what it was told.
 */
public class PlayerHost {
    public static volatile String videoPath;
    public static volatile Map<String, String> headers;
    public static volatile String failure;

    public static void initSce(Context context) {
    }

    public static void setVideoPath(String url, Map<String, String> requestHeaders) {
        headers = requestHeaders;
        videoPath = url;
    }

    public static void stopPlayback() {
        videoPath = null;
    }

    public static void onStreamInvalid() {
        failure = "stream invalid";
    }

    public static void onObtainStreamsFail() {
        failure = "no streams";
    }
}
