package com.belviza.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** A named preferences file. */
public class PreferenceStore {
    private final SharedPreferences prefs;

    public PreferenceStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }
}
