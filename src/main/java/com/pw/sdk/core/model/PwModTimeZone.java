/*
 * Pairs a zone name with its number. For a listed name, ConstantSupportTimezone.getTimezoneNumber
 * gives that number counting from 1, or -1 for none.
 */
package com.pw.sdk.core.model;

/**
 * Time zone a device reports: its name (as listed by ConstantSupportTimezone) and the number the
 * device uses for it.
 */
public class PwModTimeZone {
    // 时区名称
    private String mTimeName;
    // 时区编号
    private int mTimeNo;

    public String getmTimeName() {
        return mTimeName;
    }

    public int getmTimeNo() {
        return mTimeNo;
    }

    public void setmTimeName(String mTimeName) {
        this.mTimeName = mTimeName;
    }

    public void setmTimeNo(int mTimeNo) {
        this.mTimeNo = mTimeNo;
    }

    public PwModTimeZone(String mTimeName, int mTimeNo) {
        this.mTimeName = mTimeName;
        this.mTimeNo = mTimeNo;
    }

    /**
     * Leaves the name null and the number 0, a number getTimezoneNumber never returns.
     */
    public PwModTimeZone() {
    }
}
