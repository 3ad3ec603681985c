/*
 * Android service hosting the binder on devices for which the client binds this class instead of
 * the main service. onCreate builds the helper that every lifecycle callback and binder method
 * delegates to, so the helper exists before any bind or start arrives. Both onBind and
 * onStartCommand call start on the helper. A start command also promotes the service to foreground
 * and asks the system to recreate it after a kill.
 */
package com.lansario.scloud;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.lansario.scloud.util.CommonUtils;
import com.lansario.scloud.util.Logger;

public class SceServiceCompat extends Service {
    private final SceBinder.SceBinderStub binder = new SceServiceCompatBinder();
    private ServiceHelper controller;

    public IBinder onBind(Intent intent) {
        Logger.i("[SceService.onBind]");
        controller.start(intent);
        return binder;
    }

    public void onCreate() {
        controller = new ServiceHelper(getApplicationContext());
        String processName = CommonUtils.getRealProcessName(this, SceServiceCompat.class);
        Logger.i("[SceService.onCreate] process name: " + processName);

        super.onCreate();
    }

    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        controller.stop();
        // Ending the process after stopping the helper also ends anything else running in it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void onRebind(Intent intent) {
        Logger.i("[SceService.onRebind]");
        super.onRebind(intent);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i("[SceService.onStartCommand]");
        controller.start(intent);
        controller.promoteToForeground(this);
        // On a sticky restart the intent passed to start is null.
        return START_STICKY;
    }

    public boolean onUnbind(Intent intent) {
        Logger.i("[SceService.onUnbind]");
        return super.onUnbind(intent);
    }

    /**
     * Same mapping as the main service: getPlayUrl adds a fixed m3u8 parameter string and getState
     * returns the helper's download progress.
     */
    private class SceServiceCompatBinder extends SceBinder.SceBinderStub {
        @Override
        public String getVersionName() throws RemoteException {
            return controller.getSceVersion();
        }

        @Override
        public long getServicePort() throws RemoteException {
            return controller.getServicePort();
        }

        @Override
        public boolean isOpen() throws RemoteException {
            return controller.isSceRunning();
        }

        @Override
        public String getPlayUrl(String url) throws RemoteException {
            return controller.callAgent(url, "ext=m3u8&mediatype=m3u8");
        }

        @Override
        public int getState() throws RemoteException {
            return controller.getDownloadProgress();
        }
    }
}
