/*
 * A mutable width and height pair with no checks; the no-argument constructor leaves both at 0.
 */
package com.pw.sdk.core.model;

/**
 * Picture size of one device in a union view.
 */
public class PwDeviceUnionSize {
    /**
     * No unit is fixed here, and zero or negative values are stored as they are.
     */
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public PwDeviceUnionSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public PwDeviceUnionSize() {
    }
}
