package com.tv.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/** Watches the device's network while the live screen is up and passes each change to the monitor. */
public class DeviceMonitor {
    private static final DeviceMonitor INSTANCE = new DeviceMonitor();
    private Context context;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MonitorManager.notifyNetworkState(context, MacUtils.isNetworkAvailable(context));
        }
    };

    public static DeviceMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context) {
        if (this.context != context.getApplicationContext()) {
            this.context = context.getApplicationContext();
            this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void unregister() {
        if (context != null) {
            context.unregisterReceiver(receiver);
            context = null;
        }
    }
}
