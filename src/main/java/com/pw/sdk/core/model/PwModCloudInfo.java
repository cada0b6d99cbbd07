/*
 * Holds one cloud-recording service record as plain fields with getters and setters. It is filled
 * either all at once through the six-argument constructor or field by field after the empty one.
 * The XMN_CAMCLD_* constants are the service type values defined here, but nothing in the class
 * checks that mType holds one of them.
 */
package com.pw.sdk.core.model;

public class PwModCloudInfo {
    public static final int XMN_CAMCLD_UNKNOWN = 0;
    public static final int XMN_CAMCLD_EVENT = 1;
    public static final int XMN_CAMCLD_CONTINU = 101;
    public static final int XMN_CAMCLD_FREE_1 = 200;

    private PwModPwTime mTimeStart;
    private PwModPwTime mTimeEnd;
    private int mDayRemain;//剩余使用天数
    private boolean mLaunched;//云录像是否开启
    private int mLoopDays;	//循环录像的天数
    private int mType;//云服务类型


    public int getmDayRemain() {
        return mDayRemain;
    }

    public int getmLoopDays() {
        return mLoopDays;
    }

    public PwModPwTime getmTimeEnd() {
        return mTimeEnd;
    }

    public PwModPwTime getmTimeStart() {
        return mTimeStart;
    }

    public int getmType() {
        return mType;
    }

    public boolean ismLaunched() {
        return mLaunched;
    }

    public void setmDayRemain(int mDayRemain) {
        this.mDayRemain = mDayRemain;
    }

    public void setmLaunched(boolean mLaunched) {
        this.mLaunched = mLaunched;
    }

    public void setmLoopDays(int mLoopDays) {
        this.mLoopDays = mLoopDays;
    }

    public void setmTimeEnd(PwModPwTime mTimeEnd) {
        this.mTimeEnd = mTimeEnd;
    }

    public void setmTimeStart(PwModPwTime mTimeStart) {
        this.mTimeStart = mTimeStart;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    /**
     * Arguments are stored in the order given. The two time objects are kept by reference, not
     * copied, so later changes to those objects show through the getters.
     */
    public PwModCloudInfo(PwModPwTime mTimeStart, PwModPwTime mTimeEnd, int mDayRemain, boolean mLaunched, int mLoopDays, int mType) {
        this.mTimeStart = mTimeStart;
        this.mTimeEnd = mTimeEnd;
        this.mDayRemain = mDayRemain;
        this.mLaunched = mLaunched;
        this.mLoopDays = mLoopDays;
        this.mType = mType;
    }

    /**
     * Leaves both times null, the counts at 0, mLaunched false and mType at 0, which equals
     * XMN_CAMCLD_UNKNOWN.
     */
    public PwModCloudInfo() {
    }
}
