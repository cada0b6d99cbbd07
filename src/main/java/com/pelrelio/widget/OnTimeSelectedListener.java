/*
 * For example, 8:30 in the morning arrives as time 30600 (8 × 3600 + 30 × 60).
 */
package com.pelrelio.widget;

/**
 * A time of day was picked in TimePickerDialogFragment: time is in seconds after midnight, type
 * the value the picker was opened with.
 */
public interface OnTimeSelectedListener {
    void onTimeSelected(int type, int time);
}
