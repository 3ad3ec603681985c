package com.belviza.spider;

import android.content.Context;
import android.content.SharedPreferences;

/** The resolvers' settings, kept in the prefs file "spider_prefs" of SpiderAgent's context. */
public class SpiderPrefs {
    private static final String KEY_DIFF_SERVER_TIME = "KEY_DIFF_SERVER_TIME";

    private static SharedPreferences prefs() {
        Context context = SpiderAgent.getContext();
        return context == null ? null : context.getSharedPreferences("spider_prefs", Context.MODE_PRIVATE);
    }

    private static void put(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    private static String get(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? "" : prefs.getString(key, "");
    }

    public static void setIp(String ip) {
        put("KEY_IP", ip);
    }

    public static void setRegionId(String regionId) {
        put("KEY_REGION_ID", regionId);
    }

    public static void setIspId(String ispId) {
        put("KEY_ISP_ID", ispId);
    }

    public static void setIsp(String isp) {
        put("KEY_ISP", isp);
    }

    public static String getIp() {
        return get("KEY_IP");
    }

    public static String getRegionId() {
        return get("KEY_REGION_ID");
    }

    public static String getIspId() {
        return get("KEY_ISP_ID");
    }

    public static String getIsp() {
        return get("KEY_ISP");
    }

    public static int getInt(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0 : prefs.getInt(key, 0);
    }

    public static boolean getBoolean(String key) {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.getBoolean(key, false);
    }

    public static boolean hasDiffServerTime() {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.contains(KEY_DIFF_SERVER_TIME);
    }

    public static long getDiffServerTime() {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0 : prefs.getLong(KEY_DIFF_SERVER_TIME, 0);
    }
}
