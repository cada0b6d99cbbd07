/*
 * Carries a TF-card recording mode plus a start and end time of day, each split into separate hour
 * and minute fields. The five-argument constructor expects the minute before the hour for each
 * end, following field order.
 */
package com.pw.sdk.core.model;

public class PwModTfRecord {
    /*** 默认录像方式 */
    private int mType;
    /*** 标注循环录像的开始时间 */
    private int mMinStart;
    private int mHourStart;

    /*** 标注循环录像的结束时间 */
    private int mMinEnd;
    private int mHourEnd;

    public int getmHourEnd() {
        return mHourEnd;
    }

    public int getmHourStart() {
        return mHourStart;
    }

    public int getmMinEnd() {
        return mMinEnd;
    }

    public int getmMinStart() {
        return mMinStart;
    }

    public int getmType() {
        return mType;
    }

    public void setmHourEnd(int mHourEnd) {
        this.mHourEnd = mHourEnd;
    }

    public void setmHourStart(int mHourStart) {
        this.mHourStart = mHourStart;
    }

    public void setmMinEnd(int mMinEnd) {
        this.mMinEnd = mMinEnd;
    }

    public void setmMinStart(int mMinStart) {
        this.mMinStart = mMinStart;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    /**
     * Arguments run type, start minute, start hour, end minute, end hour, so new PwModTfRecord(t,
     * 30, 8, 0, 20) describes 08:30 to 20:00.
     */
    public PwModTfRecord(int mType, int mMinStart, int mHourStart, int mMinEnd, int mHourEnd) {
        this.mType = mType;
        this.mMinStart = mMinStart;
        this.mHourStart = mHourStart;
        this.mMinEnd = mMinEnd;
        this.mHourEnd = mHourEnd;
    }

    public PwModTfRecord() {
    }
}
