/*
 * Client of the newer spider service, bound by class name inside the app's own package. startUp
 * binds and waits up to one second. It delivers startUp to the service once per pending request,
 * either from the calling thread or from onServiceConnected, using startUpPending checked under
 * lock. Each bind passes a restart flag plus upgrade headers and URL read from preferences. Lost
 * connections rebind at most MAX_RESTART_TIMES times, and each such rebind bumps a counter kept in
 * shared preferences.
 */
package com.ralredor.p2p;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.belviza.util.AppInfo;

import java.io.Serializable;
import java.util.Map;

class P2PManager_2 implements ServiceConnection, IP2PManager {

    private static final String TAG = P2PManager_2.class.getSimpleName();

    private static final int MAX_RESTART_TIMES = 5;

    /**
     * Static and only ever incremented here, so the limit counts disconnects across the whole
     * process, not per startUp; shutDown does not reset it.
     */
    private static int restartCount = 0;

    private Context context;

    private static P2PManager_2 sInstance = new P2PManager_2();

    private Object lock = new Object();

    private P2PManager_2() {

    }

    public static P2PManager_2 getInstance() {
        return sInstance;
    }

    private IP2PSpider_2 spider;

    private volatile boolean bound;

    /**
     * True from startUp or a disconnect until takePendingStartUp claims it, so a pending request
     * waits for whichever connection comes next.
     */
    private volatile boolean startUpPending;

    /**
     * Skipped while a proxy is held or without a context. restart is true only when called from
     * onServiceDisconnected.
     */
    private void bindToService(boolean restart) {
        if (spider == null && context != null) {
            try {
                if(restart) {
                    memorizeFlagRetry();
                }
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), "com.ralredor.p2p.P2PService");
                intent.putExtra("restart", restart);
                try {
                    // A failure here, for example a headers map that is not Serializable, skips
                    // the remaining extras but still binds. Headers set before the failure stay in
                    // the intent.
                    Map<String, ?> headers = new PPUpgradeHeaderConfig(context).getAll();
                    intent.putExtra("headers", (Serializable)headers);
                    String upgradeUrl = new PPUpgradeUrlConfig(context).getUpgradeUrl();
                    intent.putExtra("upgrade_url", upgradeUrl);
                } catch (Exception ignored) {
                }
                // bound is set before bindService, so shutDown will try to unbind even if the bind
                // call then throws.
                bound = true;
                context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            } catch (Exception ex) {
                Log.e(TAG, "connectToService", ex);
            }
        }
    }

    private void waitForConnection() {
        if (!isConnected()) {
            try {
                synchronized (lock) {
                    lock.wait(1000);
                }
            } catch (InterruptedException e) {
                Log.i(TAG, "waitForConnected:" + e.getMessage());
            }
            Log.i(TAG, "waitForConnected finish");
        }
    }

    /**
     * Test and clear happen under lock, so when startUp and onServiceConnected race, only one of
     * them sees true and sends startUp to the service.
     */
    private boolean takePendingStartUp() {
        synchronized (lock) {
            if (startUpPending && spider != null) {
                startUpPending = false;
                return true;
            }
            return false;
        }
    }

    @Override
    public void startUp(Context context) {
        this.context = context;
        startUpPending = true;
        bindToService(false);
        waitForConnection();
        // startUp is sent here if the service connected within the wait. A connection that
        // arrives later sends it from onServiceConnected.
        if (takePendingStartUp()) {
            try {
                spider.startUp();
            } catch (RemoteException ex) {
                Log.i(TAG, "startUp", ex);
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        spider = IP2PSpider_2$Stub.asInterface(service);
        Log.i(TAG, "onServiceConnected connected OK!");
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
            Log.i(TAG, "P2PManager notifyAll:" + e.getMessage());
        }
        if (takePendingStartUp()) {
            try {
                spider.startUp();
            } catch (RemoteException ex) {
                Log.i(TAG, "startUp", ex);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i(TAG, "onServiceDisconnected");
        spider = null;
        // Marks startUp to be resent, so the next onServiceConnected starts the newly bound
        // service.
        startUpPending = true;
        // 服务断开后尝试重新拉起，最多 MAX_RESTART_TIMES 次
        restartCount++;
        // For example, the sixth disconnect makes restartCount 6, which exceeds 5, so no rebind is
        // attempted and spider stays null.
        if(restartCount <= MAX_RESTART_TIMES) {
            Log.i(TAG, "Service restart times: " + restartCount);
            bindToService(true);
        }

    }

    @Override
    public void shutDown() {
        // unbindService does not deliver onServiceDisconnected, so a deliberate shutdown does not
        // use up a restart.
        if ((bound || spider != null) && context != null) {
            try {
                // The service is told to shut down before unbinding. Unbind still runs if that
                // call throws.
                if (spider != null) {
                    spider.shutDown();
                }
            } catch (Exception ex) {
                Log.e(TAG, "shutDown", ex);
            }
            try {
                context.unbindService(this);
            } catch (Exception ex) {
                Log.e(TAG, "shutDown", ex);
            }
            // Cleared even when unbindService threw, so later calls see the manager as
            // disconnected.
            bound = false;
            spider = null;
        }
    }

    @Override
    public boolean isConnected() {
        return spider != null;
    }

    @Override
    public void setTimeout(long seconds) {
        if (!isConnected()) {
            Log.e(TAG, "P2PService is not connected on setTimeout");
        } else {
            try {
                spider.setTimeout(seconds);
            } catch (RemoteException ex) {
                Log.e(TAG, "setTimeout", ex);
            }
        }
    }

    @Override
    public String crawl(String url) {
        String result = "";
        if (!isConnected()) {
            Log.e(TAG, "P2PService is not connected on crawl");
        } else {
            try {
                result = spider.crawl(url);
            } catch (RemoteException ex) {
                Log.e(TAG, "crawl", ex);
            }
        }
        return result;
    }


    @Override
    public void stopPlay(String info) {
        if (!isConnected()) {
            Log.e(TAG, "P2PService is not connected on stopPlay");
        } else {
            try {
                spider.stopPlay(info);
            } catch (RemoteException ex) {
                Log.e(TAG, "stopPlay", ex);
            }
        }
    }

    /**
     * Keeps a retry count in multi-process shared preferences under a key ending in
     * AppInfo.getFlagSuffix(). An absent key reads as 1, so the first restart stores 2 and the
     * next stores 3. Any error, including a null context, is swallowed.
     */
    public void memorizeFlagRetry() {
        try {
            String flagSP = "memorizeFlagRetry_" + AppInfo.getFlagSuffix();
            SharedPreferences sharedPreferences = context.getSharedPreferences("TVBusManager", Context.MODE_MULTI_PROCESS);
            int lastCount = sharedPreferences.getInt(flagSP, 1);
            lastCount = lastCount + 1;
            Log.e(TAG, flagSP + " lastCount:" + lastCount);
            sharedPreferences.edit().putInt(flagSP, lastCount).apply();
        } catch (Throwable ignore) {
        }
    }
}
