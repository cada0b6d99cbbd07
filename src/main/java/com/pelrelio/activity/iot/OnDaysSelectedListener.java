/*
 * A single-method callback that hands back a schedule's chosen day mask as one int.
 */
package com.pelrelio.activity.iot;

/**
 * The days a schedule repeats on were picked: one bit a day (bit 0 Monday to bit 6 Sunday), or
 * bit 7 alone for once.
 */
public interface OnDaysSelectedListener {
    void onDaysSelected(int days);
}
