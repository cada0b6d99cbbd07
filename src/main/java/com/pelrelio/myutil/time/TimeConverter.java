/*
 * Splits seconds after midnight into the hour, minute and second fields of a new Time.
 */
package com.pelrelio.myutil.time;

import android.text.format.Time;

/** A time of day given in seconds after midnight, as an hour and minute. */
public class TimeConverter {

    public static Time toTime(int secondsOfDay) {
        Time time = new Time();
        // E.g. 90061 seconds gives hour 1 (25 % 24), minute 1 and second 1; % 24 wraps values of a
        // day or more.
        time.hour = secondsOfDay / 3600 % 24;
        time.minute = secondsOfDay / 60 % 60;
        time.second = secondsOfDay % 60;
        return time;
    }
}
