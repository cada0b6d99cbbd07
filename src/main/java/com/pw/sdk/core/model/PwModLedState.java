/*
 * Holds one LED configuration: a mode from the XMN_CAM_LED_* constants, a brightness, an
 * on-duration, and a start–end window in hours and minutes. The field comments tie mLightDuraSec
 * to XMN_CAM_LED_PIR, but the class stores every field whatever the mode. No setter checks ranges.
 */
package com.pw.sdk.core.model;

public class PwModLedState implements Cloneable {
    public static final int XMN_CAM_LED_MANU = 0;//手动
    public static final int XMN_CAM_LED_AUTO = 1;//自动亮度

    public static final int XMN_CAM_LED_PIR = 2;//移动侦测

    public static final int XMN_CAM_LED_PLAN = 3;//时间段控制

    private int mMode;//呼吸灯模式
    private int mBright;//0~100
    private int mLightDuraSec;//灯亮持续时间 XMN_CAM_LED_PIR 模式下
    private int mMinStart;//0~59
    private int mHourStart;//0~23
    private int mMinEnd;//0~59
    private int mHourEnd;//0~23

    /**
     * Returns a field-by-field copy typed as Object, so callers must cast it. The class implements
     * Cloneable and all its fields are primitives, so the copy is independent and the null path is
     * not reached.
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

    /**
     * 亮周期(0~100)
     * @return
     */
    public int getmBright() {
        return mBright;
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

    public void setmBright(int mBright) {
        this.mBright = mBright;
    }

    public void setmHourEnd(int mHourEnd) {
        this.mHourEnd = mHourEnd;
    }

    public void setmHourStart(int mHourStart) {
        this.mHourStart = mHourStart;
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
     * Parameters put each minute before its hour (mMinStart, mHourStart, mMinEnd, mHourEnd), so
     * positional callers must match that order or the hour and minute values swap.
     */
    public PwModLedState(int mMode, int mBright, int mLightDuraSec, int mMinStart, int mHourStart, int mMinEnd, int mHourEnd) {
        this.mMode = mMode;
        this.mBright = mBright;
        this.mLightDuraSec = mLightDuraSec;
        this.mMinStart = mMinStart;
        this.mHourStart = mHourStart;
        this.mMinEnd = mMinEnd;
        this.mHourEnd = mHourEnd;
    }

    public PwModLedState() {
    }
}
