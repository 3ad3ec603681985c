package com.tv.core.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers: formatting, the VIP time left (from the stored expiry KEY_VIP_EXPIRE_DATA) and alarms.
 */
public class TimeUtils {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static long now() {
        return System.currentTimeMillis();
    }

    /** Milliseconds since the epoch as "yyyy-MM-dd HH:mm:ss". */
    public static String formatTime(long millis) {
        return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).format(new Date(millis));
    }

    /** The time offsetMillis after start, formatted as formatTime does. */
    public static String formatOffset(long start, long offsetMillis) {
        return formatTime(start + offsetMillis);
    }

    /**
     * The VIP time left until the stored expiry plus extraDays, as "N天N小时" (with "N分钟" when
     * withMinutes), or "vip" when no expiry is stored or it has passed.
     */
    public static String formatRemainTime(int extraDays, boolean withMinutes) {
        String expiry = AppDataStore.getInstance().getString("KEY_VIP_EXPIRE_DATA", "0");
        long left;
        try {
            left = new SimpleDateFormat(DATE_TIME, Locale.getDefault()).parse(expiry).getTime()
                    + extraDays * 86400000L - now();
        } catch (ParseException e) {
            return "vip";
        }
        if (left <= 0) {
            return "vip";
        }
        long minutes = left / 60000;
        String text = minutes / 1440 + "天" + minutes % 1440 / 60 + "小时";
        return withMinutes ? text + minutes % 60 + "分钟" : text;
    }

    /** Sends a broadcast to receiver at triggerAtMillis (wall clock). */
    public static void setAlarm(Context context, Class<?> receiver, long triggerAtMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent intent = PendingIntent.getBroadcast(context, receiver.getName().hashCode(),
                new Intent(context, receiver), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, intent);
    }
}
