/*
 * Converts between a schedule's day mask, the position of a repeat choice in a list, and the text
 * shown for a mask. Positions 0 to 3 index TYPE_DAYS, and position 4, custom, has no fixed mask.
 */
package com.pelrelio.activity.iot;

import android.content.Context;

import com.pelrelio.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The repeat choices of a schedule and its day mask: one bit a day (bit 0 Monday to bit 6
 * Sunday), or bit 7 alone for once. The choices are once, every day, weekdays, weekend and, last,
 * custom days.
 */
public class RepeatTypeHelper {
    /**
     * Bit 7 alone, outside the seven day bits.
     */
    static final int ONCE = 1 << 7;
    /**
     * 0x7f sets bits 0 to 6, every day; 0x1f sets bits 0 to 4, Monday to Friday; 0x60 sets bits 5
     * and 6, Saturday and Sunday.
     */
    static final int EVERY_DAY = 0x7f;
    static final int WEEKDAYS = 0x1f;
    static final int WEEKEND = 0x60;

    /**
     * The order matches the first four text ids of getRepeatTypeTextIds, so one position indexes
     * both lists.
     */
    private static final List<Integer> TYPE_DAYS = Arrays.asList(ONCE, EVERY_DAY, WEEKDAYS, WEEKEND);

    public static ArrayList<Integer> getRepeatTypeTextIds() {
        return new ArrayList<>(Arrays.asList(R.string.iot_repeat_once, R.string.iot_repeat_every_day,
                R.string.iot_repeat_weekdays, R.string.iot_repeat_weekend, R.string.time_custom));
    }

    /** The day mask of a choice other than custom. */
    public static int positionToDays(int position) {
        // position must be 0 to 3; custom, at 4, lies past the list, and get throws.
        return TYPE_DAYS.get(position);
    }

    /** The choice a day mask shows as: custom for any other set of days, -1 for none. */
    public static int toSelectedDays(int days) {
        if (days == 0) {
            return -1;
        }
        int position = TYPE_DAYS.indexOf(days);
        // Example: 0x05, Monday and Wednesday, is not a listed mask, so it maps to 4, custom.
        return position >= 0 ? position : TYPE_DAYS.size();
    }

    public static String getRepeatText(Context context, int days) {
        int position = TYPE_DAYS.indexOf(days);
        if (position >= 0) {
            return context.getString(getRepeatTypeTextIds().get(position));
        }
        StringBuilder text = new StringBuilder();
        List<Integer> names = WeekDayUtil.getDayNameIds();
        for (int i = 0; i < names.size(); i++) {
            // i counts from Sunday, so i 0 tests bit 6 and i 1 tests bit 0. Example: 0x41 gives
            // the Sunday and Monday names. A mask with no day bits, such as 0, ends with the none
            // text.
            if ((days & (1 << ((i + 6) % 7))) != 0) {
                text.append(text.length() > 0 ? " " : "").append(context.getString(names.get(i)));
            }
        }
        return text.length() > 0 ? text.toString() : context.getString(R.string.iot_repeat_none);
    }
}
