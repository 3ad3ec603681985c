package com.tv.core.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers: the current time, dates as text and alarms that start a receiver.
 */
public class TimeUtils {
    public static long now() {
        return System.currentTimeMillis();
    }

    /** The date and time the given offset in ms after the given time. */
    public static String formatOffset(long time, long offset) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time + offset));
    }

    /** Sends the given receiver a broadcast at the given time (ms since the epoch). */
    public static void setAlarm(Context context, Class<?> receiver, long triggerAtMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent intent = PendingIntent.getBroadcast(context, receiver.getName().hashCode(),
                new Intent(context, receiver), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, intent);
    }
}
