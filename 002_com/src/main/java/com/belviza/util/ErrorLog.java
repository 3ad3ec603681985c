package com.belviza.util;

import android.content.Context;
import android.util.Log;

import com.belviza.spider.SpiderAgent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ErrorLog {
    private static final String TAG = "ErrorLog";

    public static void log(Exception e) {
        Log.e(TAG, "", e);
    }

    /** The text of the named file in the app's files folder, or "" when it can't be read. */
    public static String readFile(String name) {
        Context context = SpiderAgent.getContext();
        try {
            return new String(Files.readAllBytes(new File(context.getFilesDir(), name).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
