/*
 * Formats epoch milliseconds as text using a pattern, the default or a given time zone, or the
 * locale's short and medium styles. The pattern-based methods all funnel into formatWith, which
 * builds a new SimpleDateFormat on every call.
 */
package app.date;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatUtils {
    public static String formatCompactDate(long timeMillis) {
        String pattern = "yyyyMMdd";
        return formatWithPattern(pattern, timeMillis);
    }

    public static String formatWithPattern(String pattern, long timeMillis) {
        TimeZone tz = TimeZone.getDefault();
        Locale loc = Locale.getDefault();
        return formatWith(pattern, timeMillis, tz, loc);
    }

    public static String formatInZone(String pattern, long timeMillis, TimeZone tz) {
        final Locale loc = Locale.getDefault();
        return formatWith(pattern, timeMillis, tz, loc);
    }

    public static String formatWith(String pattern, long timeMillis, TimeZone tz, Locale loc) {
        final SimpleDateFormat sdf = new SimpleDateFormat(pattern, loc);
        sdf.setTimeZone(tz);
        // DateFormat.format(Object) accepts a Number as epoch milliseconds, so the long is boxed
        // and formatted without building a Date.
        return sdf.format(timeMillis);
    }

    public static String formatTime(long timeMillis){
        return formatWithPattern("HH:mm", timeMillis);
    }

    public static String formatTimeWithSeconds(long timeMillis) {
        return formatWithPattern("HH:mm:ss", timeMillis);
    }

    /**
     * The SHORT style follows the default locale, so both the field order and the separators
     * change from one locale to another.
     */
    public static String formatLocalDate(long timeMillis) {
        int dateFormat = DateFormat.SHORT;
        final DateFormat fmt = DateFormat.getDateInstance(dateFormat);
        return fmt.format(new Date(timeMillis));
    }

    public static String formatLocalDateTime(long timeMillis) {
        int dateFormat = DateFormat.SHORT;
        int timeFormat = DateFormat.MEDIUM;
        final DateFormat fmt = DateFormat.getDateTimeInstance(dateFormat, timeFormat);
        return fmt.format(new Date(timeMillis));
    }
}
