package com.tv.core.utils;

import com.tv.core.main.AppManager;

import java.io.File;

/** Start-up housekeeping: deletes the loose files of the app's cache folder (folders such as the HTTP cache stay). */
public class CacheCleaner {

    public static void clean() {
        File[] files = AppManager.getInstance().getContext().getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }
}
