/*
 * Formats times with SimpleDateFormat in the phone's zone and parses recording names. Day ranges
 * are built in wall-clock seconds: epoch seconds shifted by the zone offset, so the remainder by a
 * day falls at local midnight. getDayRanges and getDayLabels both cover eight days, today first.
 * getZoneType matches the phone's offset against a camera's zone names.
 */
package com.pelrelio.myutil;

import android.content.Context;

import com.pelrelio.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates and times in the phone's time zone: their texts, day ranges (in seconds of the cameras'
 * wall clock, as alarms keep their times) and the phone's zone among the zones a camera knows.
 */
public class TimezoneUtil {
    private static final String DAY = "yyyy-MM-dd";
    private static final String DAY_TIME = "yyyy-MM-dd HH:mm:ss";
    /** The start time in a device recording's name. */
    private static final String FILE_TIME = "yyyyMMddHHmmss";
    /**
     * Kept as a long so that products with day counts are computed in long arithmetic.
     */
    private static final long DAY_SECONDS = 24 * 3600;
    /** Alarm pictures older than this many days are no longer kept by the camera or the cloud. */
    private static final int DEFAULT_KEEP_DAYS = 5;
    /** Days the alarm list groups (today and the seven before it). */
    private static final int LIST_DAYS = 8;

    private static String format(String pattern, long millis) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. Locale.US
        // keeps the digits ASCII whatever the phone's language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** A day, e.g. 2024-05-17: the key of a day's cloud index and of the album's groups. */
    public static String formatDate(long millis) {
        return format(DAY, millis);
    }

    public static String formatDay(long millis) {
        return formatDate(millis);
    }

    public static String formatMillis(long millis) {
        return formatDate(millis);
    }

    public static String formatDateTime(long millis) {
        return format(DAY_TIME, millis);
    }

    public static String formatTime(long millis) {
        return format(DAY_TIME, millis);
    }

    /** A time of day given in seconds after midnight, e.g. 52200 is 14:30. */
    public static String formatTime(int secondsOfDay) {
        // Hours wrap at 24 and seconds are dropped. 52200/3600 is 14 and 52200/60 % 60 is 30,
        // giving 14:30; 90000 gives 01:00.
        return String.format(Locale.US, "%02d:%02d", secondsOfDay / 3600 % 24, secondsOfDay / 60 % 60);
    }

    /** Seconds since 1970 of a recording's start time as its name gives it (yyyyMMddHHmmss). */
    public static long parseSeconds(String text) throws ParseException {
        if (text == null) {
            throw new ParseException("no time", 0);
        }
        // The name is read in the phone's zone. parse ignores characters after the time and throws
        // ParseException when the text does not start with one.
        return new SimpleDateFormat(FILE_TIME, Locale.US).parse(text).getTime() / 1000;
    }

    /** Now on the cameras' wall clock (the phone's zone), in seconds: the time alarms carry. */
    private static long wallClockNow() {
        long now = System.currentTimeMillis();
        // Adds the offset of the current instant, daylight saving included. At UTC+8, 09:00 local
        // gives a value whose remainder by a day is 32400.
        return (now + TimeZone.getDefault().getOffset(now)) / 1000;
    }

    private static long startOfToday() throws ParseException {
        long now = wallClockNow();
        // Subtracting the remainder by a day snaps to midnight. Because of the shift in
        // wallClockNow, this is local midnight rather than UTC midnight.
        return now - now % DAY_SECONDS;
    }

    /** Today's first and last second: {begin, end}. */
    public static long[] getTodayRange() throws ParseException {
        long begin = startOfToday();
        // The end is begin + 86399, so the range is inclusive at both ends.
        return new long[]{begin, begin + DAY_SECONDS - 1};
    }

    /** The alarm list's days, today first: [0][i] the first second of the day i days ago, [1][i] its last. */
    public static long[][] getDayRanges() throws ParseException {
        long today = startOfToday();
        long[][] ranges = new long[2][LIST_DAYS];
        for (int i = 0; i < LIST_DAYS; i++) {
            ranges[0][i] = today - i * DAY_SECONDS;
            ranges[1][i] = ranges[0][i] + DAY_SECONDS - 1;
        }
        return ranges;
    }

    /** The names of the alarm list's days: today, yesterday, then their dates. */
    public static String[] getDayLabels(Context context) {
        String[] labels = new String[LIST_DAYS];
        long now = System.currentTimeMillis();
        for (int i = 0; i < LIST_DAYS; i++) {
            if (i == 0) {
                labels[i] = context.getString(R.string.today);
            } else if (i == 1) {
                labels[i] = context.getString(R.string.yesterday);
            } else {
                // From the third entry on, the label is the date i×24 hours before now, in the
                // phone's zone. DAY_SECONDS is a long, so the product does not overflow.
                labels[i] = formatDate(now - i * DAY_SECONDS * 1000);
            }
        }
        return labels;
    }

    /** Whether the alarm time (camera wall-clock seconds) is more than the given number of days ago. */
    public static boolean isBeyondDays(long seconds, int days) {
        // The comparison is strict: an alarm exactly days×86400 seconds old is still within. With
        // the default of 5 days, one 432001 seconds old is beyond.
        return wallClockNow() - seconds > days * DAY_SECONDS;
    }

    public static boolean isBeyondDefaultDays(long seconds) {
        return isBeyondDays(seconds, DEFAULT_KEEP_DAYS);
    }

    /** The phone's zone as an index into the camera's zones ("GMT+08:00" ...), whole hours, the nearest. */
    public static int getZoneType(String[] zones) {
        // The offset is rounded to whole hours. +05:30 is 5.5 hours and rounds to 6, giving
        // GMT+06:00; -3.5 hours rounds to -3.
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        int hours = Math.round(offsetMinutes / 60f);
        String name = String.format(Locale.US, "GMT%s%02d:00", hours < 0 ? "-" : "+", Math.abs(hours));
        int nearest = 0;
        for (int i = 0; i < zones.length; i++) {
            // An exact name wins at once. Otherwise the first closest zone is kept, because a tie
            // never replaces the current nearest.
            if (zones[i].equals(name)) {
                return i;
            }
            if (Math.abs(zoneHours(zones[i]) - hours) < Math.abs(zoneHours(zones[nearest]) - hours)) {
                nearest = i;
            }
        }
        // The answer is 0 when no later zone is closer than the first, and also for an empty
        // array.
        return nearest;
    }

    private static int zoneHours(String zone) {
        try {
            // Characters 3 to 5 hold the signed hours with the plus dropped: GMT+08:00 gives 8,
            // and GMT-05:00 gives -5.
            return Integer.parseInt(zone.substring(3, 6).replace("+", ""));
        } catch (RuntimeException e) {
            // A name too short or not in this form counts as zero hours instead of ending the
            // search.
            return 0;
        }
    }

    public static int getZoneIndex(String[] zones) {
        return getZoneType(zones);
    }

    public static int getLocalZoneType(String[] zones) {
        return getZoneType(zones);
    }
}
