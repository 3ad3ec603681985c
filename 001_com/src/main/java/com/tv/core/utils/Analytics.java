package com.tv.core.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics sink: each event is logged and handed to the EventListener given by
 * AppManager.setConnection.
 */
public class Analytics {
    private final EventListener listener;

    public Analytics(Context context, EventListener listener) {
        this.listener = listener;
    }

    public void reportEvent(String event, String value) {
        Map<String, String> params = new HashMap<>();
        params.put("value", value);
        reportEventParams(event, params);
    }

    public void reportEventParams(String event, Map<String, String> params) {
        Logger.debug("Analytics", event + " " + params);
        if (listener != null) {
            listener.onEvent(event, params);
        }
    }
}
