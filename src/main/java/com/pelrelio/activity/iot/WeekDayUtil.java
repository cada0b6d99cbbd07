/*
 * Builds a fresh list of day-name string ids on every call, so a caller may change the list it
 * gets.
 */
package com.pelrelio.activity.iot;

import com.pelrelio.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The names of the days as the day lists show them, Sunday first. Position p stands for day bit
 * (p + 6) % 7 of a schedule's day mask (bit 0 Monday to bit 6 Sunday).
 */
public class WeekDayUtil {
    public static ArrayList<Integer> getDayNameIds() {
        return new ArrayList<>(Arrays.asList(R.string.sunday, R.string.monday, R.string.tuesday,
                R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday));
    }
}
