/*
 * Seconds are ignored, and Locale.US keeps the digits ASCII whatever the phone's language.
 */
package com.pelrelio.myutil.time;

import android.text.format.Time;

import java.util.Locale;

/** A time of day as its text, e.g. 07:05. */
public class TimeFormatter {

    public static String format(Time time) {
        return String.format(Locale.US, "%02d:%02d", time.hour, time.minute);
    }
}
