/*
 * Wraps one bind-state code set by the constructor. The code is stored without a check, so values
 * outside 0 to 2 pass through.
 */
package com.nordaren.core.model;

/**
 * How far binding an IoT device got.
 */
public class XmIotBindState {
    private int bindState;

    /** 0 or 1: no other account holds the device; 2: another account does. */
    public XmIotBindState(int bindState) {
        this.bindState = bindState;
    }

    public int getBindState() {
        return bindState;
    }
}
