package com.belviza.spider;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/** Deletes the files of the app's cache folder once, then records the clean under "cache_file_clean". */
class CacheCleaner implements Runnable {
    private final SharedPreferences preferences;
    private final Context context;

    CacheCleaner(SharedPreferences preferences, Context context) {
        this.preferences = preferences;
        this.context = context;
    }

    @Override
    public void run() {
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
        preferences.edit().putString("cache_file_clean", "20181115").apply();
    }
}
