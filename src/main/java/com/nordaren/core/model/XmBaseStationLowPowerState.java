/*
 * Wraps the values given to the constructor, holding the array by reference.
 */
package com.nordaren.core.model;

/**
 * The read-only state of a low-power camera, one value per item (item 0 is the battery level).
 */
public class XmBaseStationLowPowerState {
    private int[] values;

    public XmBaseStationLowPowerState(int... values) {
        this.values = values;
    }

    public int getValue(int index) {
        // Null values or an index past the end give 0; for example, new
        // XmBaseStationLowPowerState(80).getValue(3) is 0. A negative index throws.
        return values == null || index >= values.length ? 0 : values[index];
    }
}
