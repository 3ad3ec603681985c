package com.tv.core.utils;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;

/** Measures the download speed once a second from the device's received-bytes counter. */
public class NetSpeedMonitor {

    public interface SpeedListener {
        void onSpeed(String content);
    }

    private static final NetSpeedMonitor INSTANCE = new NetSpeedMonitor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SpeedListener speedListener;
    private long lastBytes;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long bytes = TrafficStats.getTotalRxBytes();
            long kbPerSecond = bytes < 0 || lastBytes < 0 ? 0 : Math.max(0, bytes - lastBytes) / 1024;
            lastBytes = bytes;
            if (speedListener != null) {
                speedListener.onSpeed(kbPerSecond + "KB/s");
            }
            handler.postDelayed(this, 1000);
        }
    };

    public static NetSpeedMonitor getInstance() {
        return INSTANCE;
    }

    public void setSpeedListener(SpeedListener listener) {
        speedListener = listener;
    }

    public void start(Context context) {
        if (running) {
            return;
        }
        running = true;
        lastBytes = TrafficStats.getTotalRxBytes();
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
