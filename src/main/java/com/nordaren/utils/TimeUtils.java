/*
 * Formats times as text: an android Time as "yyyy-MM-dd HH:mm:ss" and a count of seconds as
 * "yyyy/MM/dd HH:mm:ss". It also gives the local start of today for trimming logs.
 */
package com.nordaren.utils;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Formats times for the screens and the log. */
public class TimeUtils {
    private static final String DATE_TIME = "yyyy/MM/dd HH:mm:ss";

    public static String formatTime(Time time) {
        return time == null ? "" : time.format("%Y-%m-%d %H:%M:%S");
    }

    /**
     * A camera's time in seconds since 1970 (its wall clock, as alarms carry it) as
     * "yyyy/MM/dd HH:mm:ss": the alarm screens show the part after the space, or the date's first
     * two fields and the time.
     */
    public static String formatTime(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME, Locale.US);
        // GMT keeps the device's own zone out, so the camera's local wall-clock seconds are shown
        // without a second shift of the hour.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Multiplying by 1000L keeps the milliseconds in a long; 3600 seconds shows the time part
        // 01:00:00.
        return format.format(new Date(seconds * 1000L));
    }

    public static String formatSeconds(long seconds) {
        return formatTime(seconds);
    }

    /** As formatTime: the alarm list shows the part after the space. */
    public static String format(int seconds) {
        // The int widens to long and so calls formatTime(long), not the Time overload.
        return formatTime(seconds);
    }

    /** The start of today in ms: log entries from before it are the old ones. */
    public static long getLogCutoffTime() {
        // Uses the device's time zone, unlike formatTime(long).
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
