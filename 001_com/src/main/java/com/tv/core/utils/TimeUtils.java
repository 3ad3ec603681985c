package com.tv.core.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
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

    /** Whole seconds from the given time (epoch ms) to now. */
    public static int secondsSince(long timeMillis) {
        return (int) ((now() - timeMillis) / 1000);
    }

    /** True when the time (epoch ms) is more than a day ahead. */
    public static boolean isMoreThanOneDayAway(long timeMillis) {
        return timeMillis - now() > 24L * 3600 * 1000;
    }

    /** Marks today as reported (LAUNCH_REPORT_DAY) and answers whether it already was. */
    public static boolean markReportedToday() {
        String today = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date(now()));
        boolean reported = today.equals(AppDataStore.getInstance().getString("LAUNCH_REPORT_DAY", ""));
        AppDataStore.getInstance().putString("LAUNCH_REPORT_DAY", today);
        return reported;
    }

    /** The VIP expiry stored by the user-info load (KEY_VIP_EXPIRE_DATA), in ms; 0 when none. */
    private static long vipExpiry() {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(AppDataStore.getInstance().getString("KEY_VIP_EXPIRE_DATA", "0"));
            return date == null ? 0 : date.getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Whether the time lies in the stretch of |days| days before the VIP expiry (days < 0) or after
     * it (days > 0). With no expiry stored it is false.
     */
    public static boolean isWithinDays(long time, int days) {
        long expiry = vipExpiry();
        long edge = expiry + days * 24L * 3600 * 1000;
        return expiry > 0 && time <= Math.max(expiry, edge) && time >= Math.min(expiry, edge);
    }

    /** The VIP expiry moved by the given days, as a date (dateOnly) or a date and time. */
    public static String getDateString(int dayOffset, boolean dateOnly) {
        return new SimpleDateFormat(dateOnly ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(vipExpiry() + dayOffset * 24L * 3600 * 1000));
    }

    /**
     * The VIP time left until the stored expiry plus extraDays, as "N天N小时" (with "N分钟" when
     * withMinutes), or "vip" when no expiry is stored or it has passed.
     */
    public static String formatRemainTime(int extraDays, boolean withMinutes) {
        long expiry = vipExpiry();
        long left = expiry + extraDays * 86400000L - now();
        if (expiry <= 0 || left <= 0) {
            return "vip";
        }
        long minutes = left / 60000;
        String text = minutes / 1440 + "天" + minutes % 1440 / 60 + "小时";
        return withMinutes ? text + minutes % 60 + "分钟" : text;
    }

    /** Milliseconds since the epoch as "yyyy-MM-dd HH:mm:ss". */
    public static String formatTime(long millis) {
        return formatOffset(millis, 0);
    }

    /** Whether the time falls on another calendar day than today. */
    public static boolean isNotToday(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        return day.get(Calendar.YEAR) != today.get(Calendar.YEAR)
                || day.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR);
    }

    /** Milliseconds left as "HH:mm:ss" (0 when negative). */
    public static String formatCountdown(long millis) {
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
