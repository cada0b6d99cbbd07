/*
 * Groups the user-selected stream bitrate, a second bitrate value named mIPCBitrate, and an end
 * time held as a PwModPwTime, with getters, setters and an all-fields constructor.
 */
package com.pw.sdk.core.model;

public class PwModVideoBitRate {
    /*** 设置直播的码流 单位：kbps 500：（0.5M） 1024：(1M) 2048：（2M） 4096：（4M）*/
    private int mUserBitrate;
    private int mIPCBitrate;
    /**
     * Stored by reference in both the constructor and the setter, so later changes to the passed
     * PwModPwTime object show through here; null when unset.
     */
    private PwModPwTime mEndTime;

    public PwModPwTime getmEndTime() {
        return mEndTime;
    }

    public int getmIPCBitrate() {
        return mIPCBitrate;
    }

    public int getmUserBitrate() {
        return mUserBitrate;
    }

    public void setmEndTime(PwModPwTime mEndTime) {
        this.mEndTime = mEndTime;
    }

    public void setmIPCBitrate(int mIPCBitrate) {
        this.mIPCBitrate = mIPCBitrate;
    }

    public void setmUserBitrate(int mUserBitrate) {
        this.mUserBitrate = mUserBitrate;
    }

    public PwModVideoBitRate(int mUserBitrate, int mIPCBitrate, PwModPwTime mEndTime) {
        this.mUserBitrate = mUserBitrate;
        this.mIPCBitrate = mIPCBitrate;
        this.mEndTime = mEndTime;
    }

    public PwModVideoBitRate() {
    }
}
