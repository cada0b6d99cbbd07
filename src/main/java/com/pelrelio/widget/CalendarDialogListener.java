/*
 * Each default either forwards or does nothing, so overriding one method is enough, and overriding
 * neither ignores the pick.
 */
package com.pelrelio.widget;

import java.util.Calendar;

/**
 * A day was picked in CalendarDialogFragment. Implement either name.
 */
public interface CalendarDialogListener {
    default void onDaySelected(int type, Calendar day) {
        onDateSelected(type, day);
    }

    default void onDateSelected(int type, Calendar day) {
    }
}
