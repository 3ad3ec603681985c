package com.tv.core.utils;

import java.util.Map;

/** Receives the analytics events that Analytics reports. */
public interface EventListener {
    void onEvent(String event, Map<String, String> params);
}
