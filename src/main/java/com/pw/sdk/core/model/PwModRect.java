/*
 * A mutable rectangle record. The right and bottom edges are not stored, so callers derive them as
 * mX + mWid and mY + mHei.
 */
package com.pw.sdk.core.model;

/**
 * A rectangle given by its left/top corner and its width and height, stored as passed.
 */
public class PwModRect {
    private int mX;
    private int mY;
    /**
     * Nothing keeps width and height non-negative. The no-argument constructor leaves all four
     * fields at 0, an empty rectangle at the origin.
     */
    private int mWid;
    private int mHei;

    public int getmX() {
        return mX;
    }

    public int getmY() {
        return mY;
    }

    public int getmWid() {
        return mWid;
    }

    public int getmHei() {
        return mHei;
    }

    public void setmX(int mX) {
        this.mX = mX;
    }

    public void setmY(int mY) {
        this.mY = mY;
    }

    public void setmWid(int mWid) {
        this.mWid = mWid;
    }

    public void setmHei(int mHei) {
        this.mHei = mHei;
    }

    public PwModRect(int mX, int mY, int mWid, int mHei) {
        this.mX = mX;
        this.mY = mY;
        this.mWid = mWid;
        this.mHei = mHei;
    }

    public PwModRect() {
    }
}
