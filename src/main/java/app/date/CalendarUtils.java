/*
 * Static helpers that move, truncate, compare and format java.util.Calendar values. Most mutators
 * change the passed calendar in place, while copyTruncatedToDay, truncateToHour and
 * truncateToMinuteStep clone it and return the copy. The day comparisons build on
 * copyTruncatedToDay, and the Calendar formatters pass through toDate to the Date formatters. Each
 * formatter builds a new SimpleDateFormat with the default locale and time zone, so no formatter
 * is shared between calls.
 */
package app.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarUtils {

    public static void addHours(Calendar calendar, int hours) {
        if (calendar == null) return;
        calendar.add(Calendar.HOUR_OF_DAY, hours);
    }

    /**
     * Truncates in place; a null calendar is ignored.
     */
    public static void truncateToDay(Calendar calendar) {
        if (calendar == null) return;
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The six-field set leaves milliseconds untouched, so the next line clears them; without
        // it two truncated times of the same day could still differ.
        calendar.set(year, month, day, 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * No null check here, unlike addHours; a null calendar throws NullPointerException.
     */
    public static void addMillis(Calendar calendar, long millis) {
        calendar.setTimeInMillis(calendar.getTimeInMillis() + millis);
    }

    public static Date toDate(Calendar calendar) {
        return calendar.getTime();
    }

    public static String formatDate(Calendar calendar) {
        return formatDate(toDate(calendar));
    }

    public static String formatTime(Calendar calendar) {
        return formatTime(toDate(calendar));
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    public static String formatSlashDate(Date date) {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(date);
    }

    public static String formatTime(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    public static String formatDateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    public static Date dateFromMillis(long millis) {
        return new Date(millis);
    }

    public static String formatSlashDate(long timeMillis) {
        return formatSlashDate(dateFromMillis(timeMillis));
    }

    public static String formatDateTime(long timeMillis) {
        return formatDateTime(dateFromMillis(timeMillis));
    }

    /**
     * Unlike truncateToDay, the caller's calendar is left unchanged and a truncated clone with the
     * same time zone is returned.
     */
    public static Calendar copyTruncatedToDay(Calendar calendar) {
        if (calendar == null) return null;
        final Calendar truncatedCalendar = (Calendar) calendar.clone();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        truncatedCalendar.set(year, month, day, 0, 0, 0);
        truncatedCalendar.set(Calendar.MILLISECOND, 0);
        return truncatedCalendar;
    }

    public static Calendar truncateToHour(Calendar calendar) {
        if (calendar == null) return null;
        final Calendar truncatedCalendar = (Calendar) calendar.clone();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        truncatedCalendar.set(year, month, day, hour, 0, 0);
        truncatedCalendar.set(Calendar.MILLISECOND, 0);
        return truncatedCalendar;
    }

    /**
     * Rounds the minute down to a multiple of stepUnit and zeroes seconds and milliseconds, e.g.
     * minute 47 with stepUnit 15 gives 47 / 15 = 3, times 15 = 45. A stepUnit of 0 throws
     * ArithmeticException.
     */
    public static Calendar truncateToMinuteStep(Calendar calendar, int stepUnit) {
        if (calendar == null) return null;
        final Calendar truncatedCalendar = (Calendar) calendar.clone();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);
        final int newMinute = (minute / stepUnit) * stepUnit;
        truncatedCalendar.set(year, month, day, hour, newMinute, 0);
        truncatedCalendar.set(Calendar.MILLISECOND, 0);
        return truncatedCalendar;
    }

    /**
     * Returns true when second falls on a later day than first; times within the day are ignored
     * because both are truncated first, and either being null gives false.
     */
    public static boolean isAfterDay(Calendar first, Calendar second) {
        if (first == null || second == null) return false;
        final Calendar firstTruncatedCalendar = copyTruncatedToDay(first);
        final Calendar secondTruncatedCalendar = copyTruncatedToDay(second);

        return secondTruncatedCalendar.after(firstTruncatedCalendar);
    }

    public static boolean isSameDay(Calendar first, Calendar second) {
        if (first == null || second == null) return false;
        final Calendar firstTruncatedCalendar = copyTruncatedToDay(first);
        final Calendar secondTruncatedCalendar = copyTruncatedToDay(second);

        // Calendar.equals also compares settings such as time zone and leniency, so two calendars
        // on the same date but with different settings give false.
        return secondTruncatedCalendar.equals(firstTruncatedCalendar);
    }

    public static void subtractDay(Calendar calendar) {
        if (calendar == null) return;
        calendar.add(Calendar.DATE, -1);
    }

    public static void subtractHour(Calendar calendar) {
        addHours(calendar, -1);
    }

    public static void addHour(Calendar calendar) {
        addHours(calendar, 1);
    }

    /**
     * Moves earlier forward and later back by triDuration, but only if at least gapDuration stays
     * between them; otherwise neither changes. Example: earlier 0, later 10000, triDuration 3000
     * gives 3000 and 7000, a gap of 4000, so a gapDuration of 5000 leaves both as they were and
     * 4000 applies the move.
     */
    public static void spreadApart(Calendar earlier, Calendar later, long triDuration, long gapDuration) {
        long newEarlierTime = earlier.getTimeInMillis() + triDuration;
        long newLaterTime = later.getTimeInMillis() - triDuration;
        if (newLaterTime - newEarlierTime < gapDuration) {
            return;
        }
        addMillis(earlier, triDuration);
        addMillis(later, -triDuration);
    }

    public static void setDate(Calendar date, int year, int month, int day) {
        if (date == null) return;
        // month is taken 1-based and shifted to Calendar's 0-based months, so 1 becomes
        // Calendar.JANUARY; hour, minute and second are read back and kept, and milliseconds are
        // then cleared.
        date.set(year, month-1, day,
        date.get(Calendar.HOUR_OF_DAY),
        date.get(Calendar.MINUTE),
        date.get(Calendar.SECOND));
        date.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Both ends move by the same amount, so the span between them stays the same; neither argument
     * may be null.
     */
    public static void shiftBoth(Calendar start, Calendar end, long triDuration) {
        long newStartTimeMillis = start.getTimeInMillis() + triDuration;
        long newEndTimeMillis = end.getTimeInMillis() + triDuration;
        start.setTimeInMillis(newStartTimeMillis);
        end.setTimeInMillis(newEndTimeMillis);
    }
}
