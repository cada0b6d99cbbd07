/*
 * Formats a day by delegating to TimezoneUtil, and formats a time of day with its own pattern.
 */
package com.pelrelio.myutil.time;

import com.pelrelio.myutil.TimezoneUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The texts of a chosen day and of a time within it. */
public class TimeFormatUtil {

    public static String formatDate(long millis) {
        return TimezoneUtil.formatDate(millis);
    }

    /** The time of day, e.g. 23:59. */
    public static String formatTime(long millis) {
        // A new formatter on each call, in the default time zone; Locale.US keeps the digits
        // ASCII.
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(millis));
    }
}
