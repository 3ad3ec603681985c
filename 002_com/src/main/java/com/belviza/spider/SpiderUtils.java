package com.belviza.spider;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.ralredor.spider.HttpFileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SpiderUtils {
    private static final String TAG = "SpiderUtils";

    /** The server's time where its offset is known, else the local clock. */
    public static long getCurrentTime() {
        long serverTime = SpiderAgent.getServerTime();
        return serverTime > 0 ? serverTime : System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static boolean isPortAvailable(int port) {
        return HttpFileUtils.isPortFree(port);
    }

    /** A playback link carries its range as "&dsjstart=...&dsjend=...&". */
    public static boolean isPlaybackLink(String link) {
        return link != null && link.contains("&dsjstart=") && link.contains("dsjend=");
    }

    /** A timeshift link ends in "&timeshift=-<seconds>". */
    public static boolean isTimeshiftLink(String link) {
        return link != null && link.contains("&timeshift=-");
    }

    public static boolean isPlayUrl(String url) {
        return url != null && url.matches("(?i)^(https?|rtmp|rtsp|rtp|udp|mms)://.+");
    }

    /** yyyyMMddHHmmss in local time. */
    public static String formatDate(long timeMs) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(timeMs));
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String value = info.metaData == null ? null : info.metaData.getString(key);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getApiLevel(Context context) {
        return Build.VERSION.SDK_INT;
    }
}
