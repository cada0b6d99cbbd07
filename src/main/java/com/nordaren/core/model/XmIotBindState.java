package com.nordaren.core.model;

/**
 * How far binding an IoT device got.
 */
public class XmIotBindState {
    private int bindState;

    public int getBindState() {
        return bindState;
    }
}
