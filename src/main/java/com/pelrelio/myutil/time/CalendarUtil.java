/*
 * Small helpers that change Calendar objects in place, except startOfDay, which works on a copy.
 */
package com.pelrelio.myutil.time;

import java.util.Calendar;

/** Days and times of day on a Calendar. */
public class CalendarUtil {

    /** Sets the calendar to the start of its day. */
    public static void normalize(Calendar calendar) {
        setTime(calendar, 0, 0, 0);
    }

    /** A new calendar at the start of the given one's day. */
    public static Calendar startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        normalize(day);
        return day;
    }

    public static void setTime(Calendar calendar, int hour, int minute, int second) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        // Milliseconds are cleared too, so two calendars set to the same time of the same day
        // compare equal.
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public static void addMillis(Calendar calendar, long millis) {
        // Adds through epoch milliseconds, so adding 86400000 always moves exactly 24 hours, even
        // across a daylight saving change.
        calendar.setTimeInMillis(calendar.getTimeInMillis() + millis);
    }
}
