/*
 * Mutable width-and-height pair for video dimensions; the two-argument constructor takes width
 * before height, so new PwModSize(1280, 720) gives width 1280 and height 720.
 */
package com.pw.sdk.core.model;

public class PwModSize {
    // 视频宽度
    private int mWid;
    // 视频高度
    private int mHei;

    public int getmHei() {
        return mHei;
    }

    public int getmWid() {
        return mWid;
    }

    public void setmHei(int mHei) {
        this.mHei = mHei;
    }

    public void setmWid(int mWid) {
        this.mWid = mWid;
    }

    public PwModSize(int mWid, int mHei) {
        this.mWid = mWid;
        this.mHei = mHei;
    }

    public PwModSize() {
    }

}
