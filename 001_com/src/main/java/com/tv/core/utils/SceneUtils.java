package com.tv.core.utils;

import android.text.TextUtils;

import com.lansario.scloud.SceManager;

/**
 * Scene links ("sce://...") are played through the SCE engine: resolveScene asks SceManager for
 * the engine's play address, and passes the link on unchanged while the engine isn't bound.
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
        String playUrl = SceManager.getInstance().getPlayUrl(url);
        return TextUtils.isEmpty(playUrl) ? url : playUrl;
    }

    public synchronized void setCurrentUrl(String url) {
        currentUrl = url;
    }

    public synchronized void release() {
        currentUrl = null;
    }
}
