package com.lansario.scloud;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.lansario.scloud.util.CommonUtils;
import com.lansario.scloud.util.Logger;

/**
 * Service that hosts the binder. It can be started and bound at once, and both paths call start.
 */
public class SceService extends Service {
    /**
     * Created with the object, so onBind always hands out the same binder instance.
     */
    private final SceBinder.SceBinderStub binder = new SceServiceBinder();
    private ServiceHelper controller;

    public IBinder onBind(Intent intent) {
        Logger.i("[SceService.onBind]");
        // start runs on every bind and every start command, so repeated calls to it must be
        // harmless.
        controller.start(intent);
        return binder;
    }

    public void onCreate() {
        // onCreate runs before onBind and onStartCommand, so the controller exists before either
        // uses it.
        controller = new ServiceHelper(getApplicationContext());
        String processName = CommonUtils.getRealProcessName(this, SceService.class);
        Logger.i("[SceService.onCreate] process name: " + processName);

        super.onCreate();
    }

    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        controller.stop();
        // Ends the whole process, so nothing in it outlives the service. It must stay the last
        // step, after controller.stop().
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
        // START_STICKY lets the system recreate the service after a kill with a null intent, so
        // start can receive null.
        return START_STICKY;
    }

    public boolean onUnbind(Intent intent) {
        Logger.i("[SceService.onUnbind]");
        return super.onUnbind(intent);
    }

    private class SceServiceBinder extends SceBinder.SceBinderStub {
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
