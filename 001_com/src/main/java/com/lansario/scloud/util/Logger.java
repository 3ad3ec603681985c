package com.lansario.scloud.util;

import android.util.Log;

/**
 * SCE 日志工具，tag 固定为 "sce"。level 是最低输出级别（android.util.Log 的优先级），
 * 调试模式下 setLevel(3) 打开 debug 日志。
 */
public class Logger {

    private static final String TAG = "sce";
    private static int level = Log.INFO;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    private static void println(int priority, String msg) {
        if (priority >= level) {
            Log.println(priority, TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        println(Log.DEBUG, msg);
    }

    public static void i(String msg) {
        println(Log.INFO, msg);
    }

    public static void e(String msg) {
        println(Log.ERROR, msg);
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void error(String msg) {
        e(msg);
    }

    public static void error(String msg, Throwable tr) {
        e(msg + '\n' + Log.getStackTraceString(tr));
    }
}
