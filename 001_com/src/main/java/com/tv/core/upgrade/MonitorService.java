/*
 * A started-only background Service that checks the network and playback periodically while
 * MonitorManager reports monitoring as enabled. onCreate schedules a Timer task that first runs
 * after 3 s and then at a period read from the "fresh_time_monitor" setting, which defaults to 30
 * s. Each run passes the stored playing URL to MonitorManager.checkPlayingUrl when the device is
 * online, and reports the network as down otherwise. onDestroy cancels the timer.
 */
package com.tv.core.upgrade;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.config.AppConstants;

import com.tv.core.utils.Logger;
import com.tv.core.utils.AppDataStore;
import com.tv.core.utils.MonitorManager;
import com.tv.core.utils.ScreenUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

public class MonitorService extends Service {
    private static String TAG = "AppMonitorService:";
    private Timer timer = null;
    /**
     * This 60 is replaced in startMonitor by the stored value, which defaults to 30.
     */
    private int freshTimeSeconds = 60;

    public MonitorService() {
        Executors.newCachedThreadPool();
    }

    /**
     * Runs on the Timer's own thread; an exception escaping run would end that thread and stop all
     * later runs, so everything is caught and logged.
     */
    TimerTask monitorTask = new TimerTask() {
        @Override
        public void run() {
            try{
                if (ScreenUtils.isNetworkConnected(getApplication())) {
                    String playingUrl = AppDataStore.getInstance().getString(AppConstants.clbPlayingUrlKey);
                    if (MonitorManager.getInstance() != null) {
                        MonitorManager.getInstance().checkPlayingUrl(playingUrl);
                    }
                } else {
                    MonitorManager.notifyNetworkState(getApplicationContext(), false);
                }
            }catch (Exception e){
                Logger.printException(e);
            }

        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        startMonitor();
    }

    private void startMonitor() {
        if (MonitorManager.getInstance() != null && MonitorManager.getInstance().isMonitorEnabled()) {
            // Cancels any timer already running before scheduling.
            stopMonitor();
            if (timer == null){
                timer = new Timer();
            }

            freshTimeSeconds = AppDataStore.getInstance().getInt("fresh_time_monitor", 30);
            // Example: a setting of 30 gives a first run after 3,000 ms and then one every 30,000
            // ms.
            timer.schedule(monitorTask, 3000, freshTimeSeconds * 1000);
            Logger.d(TAG, "monitorStart:" + System.currentTimeMillis() + "_FRESH_TIME:" + freshTimeSeconds);
        }
    }

    private void stopMonitor() {
        if(timer != null){
            timer.cancel();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy:" + System.currentTimeMillis());
        stopMonitor();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can be started but not bound.
        return null;
    }

}
