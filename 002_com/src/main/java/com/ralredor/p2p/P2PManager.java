/*
 * Process-wide facade that forwards every IP2PManager call to one of two service clients. startUp
 * picks the client from the app's package name and versionCode and starts it. Until then, or if
 * the API level check fails, every call does nothing, isConnected returns false and crawl returns
 * null.
 */
package com.ralredor.p2p;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belviza.spider.SpiderUtils;

public class P2PManager implements IP2PManager {

    private static final String TAG = P2PManager.class.getSimpleName();

    /**
     * Set only in startUp and replaced on each later startUp call; null means no client was
     * chosen.
     */
    private IP2PManager delegate;

    private static P2PManager sInstance = new P2PManager();

    public static P2PManager getInstance() {
        return sInstance;
    }

    /**
     * Returns P2PManager_2 only for the listed packages and versions. A failed package lookup,
     * which leaves pInfo null, and any unlisted package both get P2PManager_1.
     */
    private IP2PManager selectManager(Context ctx) {
        PackageInfo pInfo = null;
        try {
            PackageManager pm = ctx.getPackageManager();
            pInfo = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        if (pInfo == null) {
            return P2PManager_1.getInstance();
        }
        // 以下应用及版本使用新版服务，其余使用旧版服务
        String pck = pInfo.packageName;
        int versionCode = pInfo.versionCode;
        // Listed packages above their version threshold use v2, and the two packages without a
        // threshold always do. For example, com.belviza.tvlive2 at versionCode 226 gets v2, while
        // 225 gets v1.
        boolean isLoSDK3 = !("com.spider.test".equals(pck) || "com.brivetor.colobo.live".equals(pck)
                || ("com.belviza.tvlive2.beta".equals(pck) && versionCode > 137)
                || ("com.belviza.tvlive2".equals(pck) && versionCode > 225)
                || ("com.ralredor.newlive".equals(pck) && versionCode > 321)
                || ("com.fengyun.live".equals(pck) && versionCode > 12)
                || ("com.ralredor.tvlive".equals(pck) && versionCode > 133)
                || ("com.xiaojie.tv".equals(pck) && versionCode > 50)
                || ("com.droid.live.pie".equals(pck) && versionCode > 24));
        if (isLoSDK3) {
            return P2PManager_1.getInstance();
        }
        return P2PManager_2.getInstance();
    }

    @Override
    public void startUp(Context context) {
        // At an API level of 8 or lower no client is chosen, so delegate stays null and all later
        // calls are no-ops.
        if (SpiderUtils.getApiLevel(context) > 8) {
            delegate = selectManager(context);
            delegate.startUp(context);
        }
    }

    @Override
    public void shutDown() {
        if (delegate != null) {
            delegate.shutDown();
        }
    }

    @Override
    public boolean isConnected() {
        return delegate != null ? delegate.isConnected() : false;
    }

    @Override
    public void setTimeout(long seconds) {
        if (delegate != null) {
            delegate.setTimeout(seconds);
        }
    }

    /**
     * @param url 地址
     */
    @Override
    public String crawl(String url) {
        // Returns null when there is no client, whereas the clients themselves return an empty
        // string when not connected.
        return delegate != null ? delegate.crawl(url) : null;
    }

    @Override
    public void stopPlay(String info) {
        if (delegate != null) {
            delegate.stopPlay(info);
        }
    }
}
