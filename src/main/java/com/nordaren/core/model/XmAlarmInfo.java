/*
 * Holds a state value and two int arrays. The arrays are stored and returned as the same objects,
 * so changing an array after setMode also changes what getMode returns.
 */
package com.nordaren.core.model;

/**
 * A camera's alarm switches: one mode per alarm kind.
 */
public class XmAlarmInfo {
    private int state;
    /**
     * Null until setMode is called.
     */
    private int[] mode;
    private int[] reserve1;

    public XmAlarmInfo() {
    }

    public XmAlarmInfo(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int[] getMode() {
        return mode;
    }

    public void setMode(int[] mode) {
        this.mode = mode;
    }

    public int[] getReserve1() {
        return reserve1;
    }

    public void setReserve1(int[] reserve1) {
        this.reserve1 = reserve1;
    }
}
