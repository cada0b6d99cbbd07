/*
 * Holds the settings of a second LED model: an on flag, a mode from the XMN_CAM_LED_D_* constants,
 * a background light level, two brightness levels, an on-duration and a daily start–end window. It
 * is a flat value object. No method checks the mode against the other fields, and no method keeps
 * the window inside the stated ranges.
 */
package com.pw.sdk.core.model;

public class PwModLedStateD implements Cloneable {
    public static final int XMN_CAM_LED_D_BACK = 0;//真实反馈模式

    public static final int XMN_CAM_LED_D_PLAN = 1;//定时模式

    public static final int XMN_CAM_LED_D_LIGHT = 2;//常亮模式

    public static final int XMN_CAM_LED_D_DARK = 3;//常灭模式

    private boolean mLaunch;//是否开灯
    private int mMode;//呼吸灯模式
    private int mBackLux;//背景光亮度
    private int mBright;//正常模式的灯亮度
    private int mBrightForHuman;//包含人脸的灯的亮度

    private int mLightDuraSec;//灯亮持续时间秒
    private int mMinStart;//0~59
    private int mHourStart;//0~23
    private int mMinEnd;//0~59
    private int mHourEnd;//0~23

    /**
     * Copies the same way as PwModLedState.clone. All fields are primitives, so the returned
     * Object is an independent copy, and the null return exists only to satisfy the checked
     * exception.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getmBackLux() {
        return mBackLux;
    }

    public int getmBright() {
        return mBright;
    }

    public int getmBrightForHuman() {
        return mBrightForHuman;
    }

    public int getmHourEnd() {
        return mHourEnd;
    }

    public int getmHourStart() {
        return mHourStart;
    }

    public int getmLightDuraSec() {
        return mLightDuraSec;
    }

    public int getmMinEnd() {
        return mMinEnd;
    }

    public int getmMinStart() {
        return mMinStart;
    }

    public int getmMode() {
        return mMode;
    }

    public boolean ismLaunch() {
        return mLaunch;
    }

    public void setmBackLux(int mBackLux) {
        this.mBackLux = mBackLux;
    }

    public void setmBright(int mBright) {
        this.mBright = mBright;
    }

    public void setmBrightForHuman(int mBrightForHuman) {
        this.mBrightForHuman = mBrightForHuman;
    }

    public void setmHourEnd(int mHourEnd) {
        this.mHourEnd = mHourEnd;
    }

    public void setmHourStart(int mHourStart) {
        this.mHourStart = mHourStart;
    }

    public void setmLaunch(boolean mLaunch) {
        this.mLaunch = mLaunch;
    }

    public void setmLightDuraSec(int mLightDuraSec) {
        this.mLightDuraSec = mLightDuraSec;
    }

    public void setmMinEnd(int mMinEnd) {
        this.mMinEnd = mMinEnd;
    }

    public void setmMinStart(int mMinStart) {
        this.mMinStart = mMinStart;
    }

    public void setmMode(int mMode) {
        this.mMode = mMode;
    }

    /**
     * Takes ten positional arguments in field order, with each minute ahead of its hour. Swapping
     * mBright and mBrightForHuman, both ints, would compile without any warning.
     */
    public PwModLedStateD(boolean mLaunch, int mMode, int mBackLux, int mBright, int mBrightForHuman, int mLightDuraSec, int mMinStart, int mHourStart, int mMinEnd, int mHourEnd) {
        this.mLaunch = mLaunch;
        this.mMode = mMode;
        this.mBackLux = mBackLux;
        this.mBright = mBright;
        this.mBrightForHuman = mBrightForHuman;
        this.mLightDuraSec = mLightDuraSec;
        this.mMinStart = mMinStart;
        this.mHourStart = mHourStart;
        this.mMinEnd = mMinEnd;
        this.mHourEnd = mHourEnd;
    }

    /**
     * Leaves mLaunch false and mMode at 0, which is XMN_CAM_LED_D_BACK, with all levels and times
     * at 0.
     */
    public PwModLedStateD() {
    }
}
