/*
 * Snapshot of a TF card's state: a status code and total capacity in megabytes, both plain ints
 * with getters, setters and a matching two-argument constructor.
 */
package com.pw.sdk.core.model;

public class PwModTfState {
    /*** 当前tf卡的状态，STATE_TF_CARD为1时有效 0:正常可读写 1:正常只读 */
    private int mStatus;
    /*** 当前卡的总容量大小 单位：MB */
    private int mTotalSpace;
    public int getmStatus() {
        return mStatus;
    }

    public int getmTotalSpace() {
        return mTotalSpace;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public void setmTotalSpace(int mTotalSpace) {
        this.mTotalSpace = mTotalSpace;
    }

    /**
     * Argument order is status first, then capacity.
     */
    public PwModTfState(int mStatus, int mTotalSpace) {
        this.mStatus = mStatus;
        this.mTotalSpace = mTotalSpace;
    }

    public PwModTfState() {
    }
}
