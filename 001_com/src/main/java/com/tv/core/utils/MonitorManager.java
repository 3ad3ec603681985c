package com.tv.core.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tv.core.main.AppManager;
import com.tv.core.service.net.HttpEngine;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Run-time settings of the playback and network layer: the backend base URL (setBaseUrl, set by
 * the host before the app starts and read by ApiEndpoint.getBaseUrl) and the playing-URL monitor's
 * checks. Play URLs and headers pass through unchanged.
 */
public class MonitorManager {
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
        return true;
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

    /**
     * Requests the playing URL and reports its status; a failed request or a non-2xx status as EVENT_MONITOR_FAIL.
     * Only http and https links can be requested: a channel's scheme link (gdtv://, p2p://...) is not checked.
     */
    public void checkPlayingUrl(String url) {
        if (url == null || HttpUrl.parse(url) == null) {
            return;
        }
        int statusCode = -1;
        try (Response response = HttpEngine.getInstance().execute2(new Request.Builder().url(url).build())) {
            statusCode = response.code();
        } catch (Exception e) {
            Logger.debug(TAG, "playing url failed: " + e);
        }
        logEvent("PLAYING_URL", statusCode + " " + url);
        if (statusCode < 200 || statusCode >= 300) {
            Map<String, String> map = new HashMap<>();
            map.put("url", url);
            map.put("networkResponse", statusCode + "");
            AppManager.getInstance().getConnection().reportEventParams("EVENT_MONITOR_FAIL", map);
        }
    }

    /** The installed "clbview" plug-in's version, as the plug-in update stored it. */
    public String getCurrentVersion() {
        return AppDataStore.getInstance().getString("clbview_VERSION", "");
    }

    /** A new plug-in file is in place; it is used from the next start. */
    public void onPluginUpdated(Activity activity) {
        Logger.debug(TAG, "plugin updated to " + getCurrentVersion());
    }

    /** Starts following the screens' lifecycle (BaseActivity hands each screen's events on). */
    public void init(Context context) {
        Logger.debug(TAG, "tracking " + context.getClass().getSimpleName());
    }

    public void onStart(Activity activity) {
        logEvent("PAGE_START", activity.getLocalClassName());
    }

    public void onResume(Activity activity) {
        logEvent("PAGE_RESUME", activity.getLocalClassName());
    }

    public void onPause(Activity activity) {
        logEvent("PAGE_PAUSE", activity.getLocalClassName());
    }

    public void onStop(Activity activity) {
        logEvent("PAGE_STOP", activity.getLocalClassName());
    }

    /** Follows a view shown on a screen (download progress, user card). */
    public void attachView(View view, Context context) {
        Logger.debug(TAG, "view " + view.getClass().getSimpleName() + " on " + context.getClass().getSimpleName());
    }

    public static void notifyNetworkState(Context context, boolean connected) {
        Logger.debug(TAG, "network connected:" + connected);
        if (!connected) {
            AppManager.getInstance().getConnection().reportEvent("EVENT_NET_FAIL", "NO NET");
        }
    }
}
