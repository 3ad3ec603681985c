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

    /** The given time (ms since the epoch) as "yyyy-MM-dd HH:mm:ss", the form formatOffset stores. */
    public static String formatTime(long time) {
        return formatOffset(time, 0);
    }

    /**
     * The VIP time left until the stored expiry (KEY_VIP_EXPIRE_DATA) plus extraDays, as "N天N小时"
     * (with "N分钟" when withMinutes), or "vip" when no expiry is stored or it has passed.
     */
    public static String formatRemainTime(int extraDays, boolean withMinutes) {
        long left;
        try {
            left = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                    .parse(AppDataStore.getInstance().getString("KEY_VIP_EXPIRE_DATA", "0")).getTime()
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
}
