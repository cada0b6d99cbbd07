/*
 * A single-method callback that hands back a picked integer.
 */
package com.pelrelio.activity.iot;

/**
 * A number was picked in NumPickerDialogFragment.
 */
public interface NumPickerCallback {
    void onNumPicked(int value);
}
