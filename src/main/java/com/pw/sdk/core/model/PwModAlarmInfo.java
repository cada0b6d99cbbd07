/*
 * Settings for one alarm source: enabled, sound, level and human detection, built either empty or
 * from three values.
 */
package com.pw.sdk.core.model;

public class PwModAlarmInfo {

    private boolean mAlarmEnable;
    private boolean mAlarmSound;
    /**
     * No range is enforced on the level; it is stored as given.
     */
    private int mAlarmLevel;
    private boolean mHumanDetection;

    public PwModAlarmInfo() {
    }

    public int getmAlarmLevel() {
        return mAlarmLevel;
    }

    public boolean isHumanDetection() {
        return mHumanDetection;
    }

    public boolean ismAlarmEnable() {
        return mAlarmEnable;
    }

    public boolean ismAlarmSound() {
        return mAlarmSound;
    }

    public void setHumanDetection(boolean humanDetection) {
        mHumanDetection = humanDetection;
    }

    public void setmAlarmEnable(boolean mAlarmEnable) {
        this.mAlarmEnable = mAlarmEnable;
    }

    public void setmAlarmLevel(int mAlarmLevel) {
        this.mAlarmLevel = mAlarmLevel;
    }

    public void setmAlarmSound(boolean mAlarmSound) {
        this.mAlarmSound = mAlarmSound;
    }

    /**
     * This constructor leaves mHumanDetection false, so call setHumanDetection to turn it on.
     */
    public PwModAlarmInfo(boolean mAlarmEnable, boolean mAlarmSound, int mAlarmLevel) {
        this.mAlarmEnable = mAlarmEnable;
        this.mAlarmSound = mAlarmSound;
        this.mAlarmLevel = mAlarmLevel;
    }

}
