/*
 * Describes one guard preset: a time of day given as hour and minute, a pan and tilt position, and
 * a name. It is filled by the five-argument constructor or by the setters.
 */
package com.pw.sdk.core.model;

public class PwModGuardCFG {
    private int mHourInDay;//0~23
    private int mMinInDay;//0~59
    private int mPan;
    private int mTilt;
    private String mName;

    public int getmHourInDay() {
        return mHourInDay;
    }

    public int getmMinInDay() {
        return mMinInDay;
    }

    public String getmName() {
        return mName;
    }

    public int getmPan() {
        return mPan;
    }

    public int getmTilt() {
        return mTilt;
    }

    public void setmHourInDay(int mHourInDay) {
        this.mHourInDay = mHourInDay;
    }

    public void setmMinInDay(int mMinInDay) {
        this.mMinInDay = mMinInDay;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmPan(int mPan) {
        this.mPan = mPan;
    }

    public void setmTilt(int mTilt) {
        this.mTilt = mTilt;
    }

    /**
     * Arguments go in the order hour, minute, pan, tilt, name. The stated 0–23 and 0–59 ranges are
     * not enforced here.
     */
    public PwModGuardCFG(int mHourInDay, int mMinInDay, int mPan, int mTilt, String mName) {
        this.mHourInDay = mHourInDay;
        this.mMinInDay = mMinInDay;
        this.mPan = mPan;
        this.mTilt = mTilt;
        this.mName = mName;
    }

    public PwModGuardCFG() {
    }
}
