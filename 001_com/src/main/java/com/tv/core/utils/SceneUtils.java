package com.tv.core.utils;

import android.text.TextUtils;

/**
 * Scene links ("sce://host/path") are served by the local SCE engine: resolveScene turns one into
 * the engine's HTTP address on the loopback port. Other links pass through.
 */
public class SceneUtils {
    private static final String SCHEME = "sce://";
    private static final SceneUtils instance = new SceneUtils();

    private String currentUrl;

    public static SceneUtils getInstance() {
        return instance;
    }

    public static boolean isSceneUrl(String url) {
        return url != null && url.startsWith(SCHEME);
    }

    /** Load time and failures are counted for every non-empty link. */
    public static boolean isStatsEligible(String url) {
        return !TextUtils.isEmpty(url);
    }

    public String resolveScene(String url) {
        if (!isSceneUrl(url)) {
            return url;
        }
        int port = AppDataStore.getInstance().getInt("sce_port", 6990);
        return "http://127.0.0.1:" + port + "/" + url.substring(SCHEME.length());
    }

    public synchronized void setCurrentUrl(String url) {
        currentUrl = url;
    }

    public synchronized void release() {
        currentUrl = null;
    }
}
