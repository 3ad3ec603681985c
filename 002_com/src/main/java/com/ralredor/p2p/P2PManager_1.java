/*
 * Client of the older spider service, bound by class name inside the app's own package. startUp
 * stores the context, binds P2PService and blocks for up to one second. onServiceConnected stores
 * the proxy and wakes the waiting thread through lock. A lost connection clears the proxy and
 * binds again; without a proxy, crawl and stopPlay only log an error, and setTimeout never does
 * anything.
 */
package com.ralredor.p2p;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

class P2PManager_1 implements ServiceConnection, IP2PManager {

    private static final String TAG = P2PManager_1.class.getSimpleName();

    private Context context;

    private static P2PManager_1 sInstance = new P2PManager_1();

    /**
     * Monitor shared by waitForConnection and onServiceConnected. It carries only the wake-up
     * signal and guards no field.
     */
    private Object lock = new Object();

    private P2PManager_1() {

    }

    public static P2PManager_1 getInstance() {
        return sInstance;
    }

    private IP2PSpider_1 spider;

    private boolean bound;

    /**
     * Does nothing while a proxy is held or before startUp has supplied a context. bound is set
     * only if bindService does not throw.
     */
    private void bindToService() {
        if (spider == null && context != null) {
            try {
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), "com.ralredor.p2p.P2PService");
                context.bindService(intent, this, Context.BIND_AUTO_CREATE);
                bound = true;
            } catch (Exception ex) {
                Log.e(TAG, "connectToService", ex);
            }
        }
    }

    /**
     * Returns at once when already connected. Otherwise it waits at most 1000 ms, so callers must
     * still check isConnected, which may be false after the timeout.
     */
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

    @Override
    public void startUp(Context context) {
        this.context = context;
        bindToService();
        waitForConnection();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        spider = IP2PSpider_1$Stub.asInterface(service);
        Log.i(TAG, "onServiceConnected connected OK!");
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
            Log.i(TAG, "P2PManager notifyAll:" + e.getMessage());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i(TAG, "onServiceDisconnected");
        // Clearing spider first is what lets bindToService go ahead.
        spider = null;
        //尝试重新连接
        bindToService();
    }

    @Override
    public void shutDown() {
        // If unbindService throws, spider and bound keep their values.
        if (bound && context != null) {
            try {
                context.unbindService(this);
                spider = null;
                bound = false;
            } catch (Exception ex) {
                Log.e(TAG, "shutDown", ex);
            }
        }
    }

    @Override
    public boolean isConnected() {
        return spider != null;
    }

    @Override
    public void setTimeout(long seconds) {
        // IP2PSpider_1 不支持 setTimeout
    }

    @Override
    public String crawl(String url) {
        // The empty string is returned when not connected or when the call throws RemoteException.
        // Other runtime exceptions from the proxy propagate.
        String result = "";
        if (!isConnected()) {
            Log.e(TAG, "P2PService is not connected");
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
            Log.e(TAG, "P2PService is not connected");
        } else {
            try {
                spider.stopPlay(info);
            } catch (RemoteException ex) {
                Log.e(TAG, "stopPlay", ex);
            }
        }
    }
}
