/*
 * Client-side singleton that binds an app to its local SCE service and reports when the service is
 * usable. init builds the parameter string and calls start, which registers a broadcast receiver.
 * start then binds one of two service classes, chosen by device brand and model, and passes the
 * parameters and static settings as intent extras. Readiness needs two events in either order, the
 * service connection and a ready broadcast carrying this app's package name; only when both have
 * arrived does notifyReady fire the callback. Port and play-URL queries go through the binder and
 * fall back to defaults when it is missing or a call fails.
 */
package com.lansario.scloud;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.lansario.scloud.callback.ReadyCallback;
import com.lansario.scloud.util.CommonUtils;
import com.lansario.scloud.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SceManager {
    /**
     * These statics are read by start and sent as extras, so a change made after a bind reaches
     * the service only on a later start.
     */
    private static boolean debuggable;
    private static String host;
    private static String logHost;

    private static SceManager instance;
    private Context context;

    /**
     * bound follows the service connection and ready follows the ready broadcast; notifyReady
     * needs both, and a disconnect clears both.
     */
    private boolean bound;
    private boolean ready;
    private String sceParam;
    private SceServiceConnection connection;
    private SceBinder sceBinder;

    private ReadyCallback readyCallback;
    private SceReadyReceiver readyReceiver;

    private SceManager() {
    }

    /**
     * Called from the connection callback, the receiver and start, so whichever event arrives last
     * triggers the callback. With no callback set, it returns early and leaves the receiver
     * registered; otherwise the receiver is removed before onReady runs.
     */
    private void notifyReady() {
        if (ready && bound) {

        } else {
            return;
        }

        if (readyCallback == null) {
            return;
        }

        unregisterReadyReceiver();

        readyCallback.onReady();
    }

    /**
     * The second null check inside the class lock keeps two threads that both saw null from each
     * creating an instance.
     */
    public static SceManager getInstance() {
        if (instance == null) {
            synchronized (SceManager.class) {
                if (instance == null) {
                    instance = new SceManager();
                }
            }
        }
        return instance;
    }

    // Devices on which the compat service is bound instead of SceService
    private static boolean needsCompatService() {
        return ("Allwinner".equalsIgnoreCase(Build.BRAND) && "QABOX_1".equalsIgnoreCase(Build.MODEL)) ||
                ("Allwinner".equalsIgnoreCase(Build.BRAND) && "QABOX_2".equalsIgnoreCase(Build.MODEL)) ||
                ("HiDPT".equalsIgnoreCase(Build.BRAND) && "Konka Android TV 551".equalsIgnoreCase(Build.MODEL));
    }

    /**
     * The null check keeps repeated starts and disconnects from registering a second receiver;
     * unregisterReadyReceiver clears the field so a later call can register again.
     */
    private void registerReadyReceiver() {
        if (readyReceiver == null) {
            readyReceiver = new SceReadyReceiver();
            context.registerReceiver(readyReceiver, new IntentFilter("com.lansario.sce.action.sce_ready"));
        }
    }

    private void unregisterReadyReceiver() {
        if (readyReceiver != null) {
            context.unregisterReceiver(readyReceiver);
            readyReceiver = null;
        }
    }

    private class SceServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            sceBinder = SceBinder.SceBinderStub.asInterface(iBinder);
            bound = true;
            if (sceBinder != null) {
                Logger.i("[SceServiceConnection.onReady] SCE service is connected.");
                notifyReady();
            } else {
                Logger.i("[SceServiceConnection.onReady] SCE service connect failed.");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger.i("[SceServiceConnection.onServiceDisconnected] SCE service is disconnected");
            sceBinder = null;
            bound = false;
            // Cleared so a fresh sce_ready broadcast is required after the service comes back; the
            // receiver is registered again to hear it.
            ready = false;
            registerReadyReceiver();
        }
    }

    public void start() {
        // When already bound and the service reports open, no new bind is made; notifyReady runs
        // again, which reaches a newly set callback if the ready broadcast was already seen.
        if (bound) {
            if (isReady()) {
                Logger.i("[SceManager.start] SceService already bind, ignore.");
                notifyReady();
                return;
            }
        }

        try {
            registerReadyReceiver();

            Intent intent;
            if (needsCompatService()) {
                intent = new Intent(context, SceServiceCompat.class);
            } else {
                intent = new Intent(context, SceService.class);
            }
            intent.putExtra("sce_param", sceParam);
            intent.putExtra("debuggable_param", debuggable);
            intent.putExtra("host_param", host);
            intent.putExtra("log_host_param", logHost);

            // BIND_AUTO_CREATE creates the service if it is not running; the result only says
            // whether the bind was accepted, while the connection callback reports the actual
            // connection.
            boolean result = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            Logger.i("[SceManager.start] bind SceService, result: " + result);
        } catch (Exception e) {
            Logger.e("[SceManager.start] " + e.toString());
        }
    }

    public static void setHost(String host) {
        SceManager.host = host;
    }

    public static void setDebuggable(boolean debuggable) {
        SceManager.debuggable = debuggable;
        if (debuggable) {
            Logger.setLevel(3);
        }
    }

    public boolean isReady() {
        try {
            if (sceBinder != null) {
                return sceBinder.isOpen();
            }
        } catch (Exception e) {
            Logger.e("[SceManager.isReady] " + e.toString());
        }
        return false;
    }

    public void init(Context context, String param) {
        // A null or empty param becomes empty, so the appends below yield a string starting with
        // an ampersand, such as "&ostype=android&hwtype=...".
        if (TextUtils.isEmpty(param)) {
            param = "";
        }

        //ostype字段解析
        if (param.indexOf("ostype=") < 0) {
            // ostype and hwtype are appended only when absent, so a value the caller supplies
            // wins; the test is a substring search, so a key such as "xostype=" also counts as
            // present.
            param += "&ostype=android";
        }
        //hwtype字段解析
        if (param.indexOf("hwtype=") < 0) {
            try {
                param += "&hwtype=" + URLEncoder.encode(CommonUtils.getModel(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                param += "&hwtype=unknown";
            }
        }

        sceParam = param;
        this.context = context.getApplicationContext();
        connection = new SceServiceConnection();
        start();
    }

    public static String buildParams(String appId, String uuid, String appChannel) {
        String model = Uri.encode(CommonUtils.getModel());
        String brand = Uri.encode(CommonUtils.getBrand());
        String vendor = Uri.encode(CommonUtils.getManufacturer());

        // Builds a fixed-order query string with port 6990, the same value getServicePort falls
        // back to; model, vendor and brand are encoded, while appId, uuid and appChannel are
        // inserted as given.
        String param = String.format("app_id=%s&uuid=%s&port=6990&ostype=android&os_version=%s&hwtype=%s&vendor=%s&brand=%s&app_channel=%s",
                appId, uuid, Build.VERSION.RELEASE, model, vendor, brand, appChannel);

        return param;
    }

    public long getServicePort() {
        long port;

        try {
            if (sceBinder != null) {
                port = sceBinder.getServicePort();
            } else {
                port = 0;
            }
        } catch (Exception e) {
            Logger.e("[SceManager.getServicePort] " + e.toString());
            port = 0;
        }

        // This test catches a missing binder, a failed call and any non-positive port the service
        // returns; each case becomes 6990.
        if (port <= 0) {
            port = 6990L;
        }

        Logger.d("[SceManager.getServicePort] get SCE service port: " + port + ",package name: " + context.getPackageName());

        return port;
    }

    public String getPlayUrl(String oldUrl) {
        try {
            if (sceBinder != null) {
                return sceBinder.getPlayUrl(oldUrl);
            }
        } catch (Exception e) {
            Logger.e("[SceManager.getPlayUrl] " + e.toString());
        }
        return null;
    }

    public void setReadyCallback(ReadyCallback callback) {
        this.readyCallback = callback;
    }

    private class SceReadyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            try {
                String action = intent.getAction();
                String from = intent.getStringExtra("sce_flag");
                Logger.i("[SceReadyBroadcastReceiver.onReceive] broadcast action: " + action + ",service flag: " + from);
                // Only broadcasts whose sce_flag equals this app's package name count, so a ready
                // broadcast with the same action meant for another app is ignored.
                if ("com.lansario.sce.action.sce_ready".equals(action) && SceManager.this.context.getPackageName().equals(from)) {
                    ready = true;
                    notifyReady();
                }
            } catch (Exception e) {
                Logger.e("" + e.toString());
            }
        }
    }
}
