package com.ralredor.plugin;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** The plug-in's play events. The statistics service they went to is not rebuilt: they are logged. */
class EventReporter {
    private static final String TAG = "EventReporter";

    static void init(Context context) {
    }

    static void onEvent(String name) {
        Log.i(TAG, name);
    }

    static void onEvent(String name, String value) {
        Log.i(TAG, name + "=" + value);
    }

    static void onEvent(String name, int value) {
        Log.i(TAG, name + "=" + value);
    }

    static void onEvent(String name, Map<String, String> values) {
        Log.i(TAG, name + "=" + values);
    }
}
