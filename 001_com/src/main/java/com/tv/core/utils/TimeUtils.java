package com.tv.core.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/** Time helpers of the app. */
public class TimeUtils {

    /**
     * Sets a one-shot alarm that sends a broadcast to the given receiver class at triggerAtMillis
     * (epoch ms). One alarm per receiver class: a new one replaces the previous.
     */
    public static void setAlarm(Context context, Class<?> receiver, long triggerAtMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, new Intent(context, receiver),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
    }
}
