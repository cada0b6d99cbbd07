/*
 * A mutable pair of ints; the no-argument constructor leaves the point at 0,0, and nothing checks
 * the values.
 */
package com.pw.sdk.core.model;

/**
 * A point in view or image pixels; the values are stored as passed.
 */
public class PwModGPoint {
    private int mX;
    private int mY;

    public int getmX() {
        return mX;
    }

    public int getmY() {
        return mY;
    }

    public void setmX(int mX) {
        this.mX = mX;
    }

    public void setmY(int mY) {
        this.mY = mY;
    }

    public PwModGPoint(int mX, int mY) {
        this.mX = mX;
        this.mY = mY;
    }

    public PwModGPoint() {
    }
}
