package com.tv.core.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * Run-time settings of the playback and network layer: the backend base URL (setBaseUrl, set by
 * the host before the app starts and read by ApiEndpoint.getBaseUrl) and whether the playing-URL
 * monitor runs (AppDataStore "monitor_enabled"). Play URLs and headers pass through unchanged.
 */
public class MonitorManager {
    private static final String KEY_MONITOR_ENABLED = "monitor_enabled";
    private static final String TAG = "MonitorManager";

    private static final MonitorManager instance = new MonitorManager();

    private volatile String baseUrl;

    public static MonitorManager getInstance() {
        return instance;
    }

    /** The stored base URL, or the given default when none is set. */
    public String getBaseUrl(String defaultUrl) {
        return baseUrl == null || baseUrl.isEmpty() ? defaultUrl : baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public boolean isMonitorEnabled() {
        return AppDataStore.getInstance().getBoolean(KEY_MONITOR_ENABLED, false);
    }

    public void logEvent(String event, String value) {
        Logger.debug(TAG, event + " " + value);
    }

    public String mapUrl(String url) {
        return url;
    }

    public Map<String, String> mapHeaders(Map<String, String> headers) {
        return headers;
    }

    public void checkPlayingUrl(String url) {
        Logger.debug(TAG, "playing:" + url);
    }

    /** The installed "clbview" plug-in's version, as the plug-in update stored it. */
    public String getCurrentVersion() {
        return AppDataStore.getInstance().getString("clbview_VERSION", "");
    }

    /** A new plug-in file is in place; it is used from the next start. */
    public void onPluginUpdated(Activity activity) {
        Logger.debug(TAG, "plugin updated to " + getCurrentVersion());
    }

    /** Page tracking of the given screen's life cycle: each step is logged. */
    public void init(Context context) {
        logEvent("track init", context.getClass().getSimpleName());
    }

    public void onStart(Activity activity) {
        logEvent("track start", activity.getLocalClassName());
    }

    public void onResume(Activity activity) {
        logEvent("track resume", activity.getLocalClassName());
    }

    public void onPause(Activity activity) {
        logEvent("track pause", activity.getLocalClassName());
    }

    public void onStop(Activity activity) {
        logEvent("track stop", activity.getLocalClassName());
    }

    public static void notifyNetworkState(Context context, boolean connected) {
        Logger.debug(TAG, "network connected:" + connected);
    }

    /** A view that takes part in the tracking (UserInfoView). */
    public void register(View view, Context context) {
        logEvent("track view", view.getClass().getSimpleName());
    }
}
