/*
 * Getters only: the width and height start at 0, and this class has no setter for them.
 */
package com.nordaren.core.model;

/**
 * The frame size a software decoder could not keep up with.
 */
public class XmFFmegErrCb {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
