/*
 * Passes the seconds straight to TimeConverter.toTime, so both methods give the same result.
 */
package com.pelrelio.myutil.time;

import android.text.format.Time;

/** A schedule's switch time (seconds after midnight) as a time of day. */
public class IntervalConverter {

    public static Time toTime(int interval) {
        return TimeConverter.toTime(interval);
    }
}
