/*
 * Holds one int length that can only be read; nothing here sets it.
 */
package com.nordaren.core.model;

/**
 * The length of a frame the player received.
 */
public class XmVideoDateLegth {
    private int dateLegth;

    public int getDateLegth() {
        return dateLegth;
    }
}
