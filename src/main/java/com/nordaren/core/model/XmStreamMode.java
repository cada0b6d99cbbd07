/*
 * Stream quality choices, each with a fixed int code from 0 to 2.
 */
package com.nordaren.core.model;

public enum XmStreamMode {
    ModeHd(0), ModeFluency(1), ModeAdapter(2);

    public final int value;

    XmStreamMode(int value) {
        this.value = value;
    }
}
