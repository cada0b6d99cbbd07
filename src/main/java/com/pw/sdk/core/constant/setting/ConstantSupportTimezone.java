/*
 * Maps the numbers and texts the app meets onto a fixed list of GMT offset names that devices
 * accept. getTimezoneNumber first tries an exact name match. Failing that, it turns the text into
 * minutes east of GMT, either by parsing a GMT or UTC spelling or by looking the text up among
 * Java's time zones. It then formats those minutes into the list's spelling to find their
 * position. formatGmt is the single producer of that spelling, so list entries must keep the same
 * "GMT±HH:MM" form.
 */
package com.pw.sdk.core.constant.setting;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

//支持的时区
public class ConstantSupportTimezone {

    /**
     * The time zones a device can be set to, as GMT offsets from GMT-12:00 to GMT+14:00. A zone's
     * number is its position in this list counted from 1; names that are not listed get -1.
     */
    private static final String[] SUPPORT_TIMEZONE = {
            "GMT-12:00", "GMT-11:00", "GMT-10:00", "GMT-09:30", "GMT-09:00", "GMT-08:00",
            "GMT-07:00", "GMT-06:00", "GMT-05:00", "GMT-04:00", "GMT-03:30", "GMT-03:00",
            "GMT-02:00", "GMT-01:00", "GMT+00:00", "GMT+01:00", "GMT+02:00", "GMT+03:00",
            "GMT+03:30", "GMT+04:00", "GMT+04:30", "GMT+05:00", "GMT+05:30", "GMT+05:45",
            "GMT+06:00", "GMT+06:30", "GMT+07:00", "GMT+08:00", "GMT+08:45", "GMT+09:00",
            "GMT+09:30", "GMT+10:00", "GMT+10:30", "GMT+11:00", "GMT+12:00", "GMT+12:45",
            "GMT+13:00", "GMT+14:00"
    };

    public static List<String> getSupportTimezone() {
        List<String> list = new ArrayList<>();
        // A new list on each call, so callers can change it without touching the array.
        Collections.addAll(list, SUPPORT_TIMEZONE);
        return list;
    }

    /**
     * Takes a listed name, any "GMT+h[:mm]"/"UTC+h[:mm]" spelling, a zone id such as
     * "Asia/Shanghai" or a zone's display name (as TimeZone.getDisplayName(Locale.ROOT) gives it)
     * and returns the number of the zone with the same standard offset, or -1.
     */
    public static int getTimezoneNumber(String name) {
        if (name == null) {
            return -1;
        }
        String key = name.trim();
        for (int i = 0; i < SUPPORT_TIMEZONE.length; i++) {
            // Case-insensitive, so "gmt+08:00" matches the 28th entry and returns 28.
            if (SUPPORT_TIMEZONE[i].equalsIgnoreCase(key)) {
                return i + 1;
            }
        }
        Integer offsetMinutes = parseGmtOffset(key);
        if (offsetMinutes == null) {
            offsetMinutes = zoneOffsetMinutes(key);
        }
        if (offsetMinutes == null) {
            return -1;
        }
        // Example: "Asia/Shanghai" is not a GMT spelling, so zoneOffsetMinutes gives 480, which
        // formats as "GMT+08:00" and returns 28. An offset that is not listed, such as +05:40,
        // returns -1.
        String gmt = formatGmt(offsetMinutes);
        for (int i = 0; i < SUPPORT_TIMEZONE.length; i++) {
            if (SUPPORT_TIMEZONE[i].equals(gmt)) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * The phone's time zone as a listed name, from its standard (not daylight-saving) offset.
     */
    public static String getGmtDisplayName() {
        // getRawOffset is in milliseconds: 19800000 / 60000 = 330 minutes, formatted as GMT+05:30.
        int offsetMinutes = TimeZone.getDefault().getRawOffset() / 60000;
        return formatGmt(offsetMinutes);
    }

    public static boolean isMondayToday() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
    }

    private static String formatGmt(int offsetMinutes) {
        char sign = offsetMinutes < 0 ? '-' : '+';
        int abs = Math.abs(offsetMinutes);
        // Zero gets '+', so 0 formats as GMT+00:00, as listed; -210 formats as GMT-03:30.
        return String.format(Locale.ROOT, "GMT%c%02d:%02d", sign, abs / 60, abs % 60);
    }

    /**
     * "GMT", "UTC", "GMT+8", "GMT+08:00", "UTC-0330" ... as minutes east of GMT; null for other text.
     */
    private static Integer parseGmtOffset(String text) {
        String upper = text.toUpperCase(Locale.ROOT);
        String rest;
        if (upper.startsWith("GMT") || upper.startsWith("UTC")) {
            // The rest is trimmed, so "GMT +8" is accepted and "GMT" alone means offset 0.
            rest = upper.substring(3).trim();
        } else {
            return null;
        }
        if (rest.isEmpty()) {
            return 0;
        }
        char sign = rest.charAt(0);
        if (sign != '+' && sign != '-') {
            return null;
        }
        // Colons are dropped, so "08:00" and "0800" both become "0800".
        String digits = rest.substring(1).replace(":", "");
        if (digits.isEmpty() || digits.length() > 4 || !digits.matches("\\d+")) {
            return null;
        }
        int hours;
        int minutes;
        // One or two digits are hours only, so "+8" gives 480. Three or four digits split off the
        // last two as minutes, so "+530" gives 5 h 30 min, which is 330.
        if (digits.length() <= 2) {
            hours = Integer.parseInt(digits);
            minutes = 0;
        } else {
            hours = Integer.parseInt(digits.substring(0, digits.length() - 2));
            minutes = Integer.parseInt(digits.substring(digits.length() - 2));
        }
        // Hours are not bounded: "+99" gives 5940, which matches no listed name and ends as -1.
        if (minutes >= 60) {
            return null;
        }
        int total = hours * 60 + minutes;
        return sign == '-' ? -total : total;
    }

    /**
     * Standard offset in minutes of the zone with this id or display name; null when none has it.
     */
    private static Integer zoneOffsetMinutes(String text) {
        // A linear scan over every available id; the first zone whose id or display name matches
        // wins.
        for (String id : TimeZone.getAvailableIDs()) {
            TimeZone zone = TimeZone.getTimeZone(id);
            if (id.equalsIgnoreCase(text)
                    || text.equalsIgnoreCase(zone.getDisplayName(false, TimeZone.LONG, Locale.ROOT))
                    || text.equalsIgnoreCase(zone.getDisplayName(false, TimeZone.SHORT, Locale.ROOT))
                    || text.equalsIgnoreCase(zone.getDisplayName(false, TimeZone.LONG, Locale.ENGLISH))) {
                // The raw offset leaves out daylight saving, matching how getGmtDisplayName reads
                // the phone's zone.
                return zone.getRawOffset() / 60000;
            }
        }
        return null;
    }
}
