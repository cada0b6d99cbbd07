/*
 * A mutable holder for a mode, a single value and an array of values. The array is stored and
 * returned by reference, and every field starts at 0 or null.
 */
package com.nordaren.core.model;

/**
 * A camera light's mode and brightness.
 */
public class XmLedBright {
    private int mode;
    private int value;
    private int[] values;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] values) {
        this.values = values;
    }
}
