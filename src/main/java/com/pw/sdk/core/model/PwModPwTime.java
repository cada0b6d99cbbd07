/*
 * Holds a broken-down time as eight ints: date parts, time of day, weekday and day of year. The
 * constructor and setters write them with no checks or normalisation.
 */
package com.pw.sdk.core.model;

public class PwModPwTime {
    /**
     * Following the field comments, a calendar year y is stored as y - 1900 and the month is
     * zero-based, so the twelfth month is 11. The day is stored as is.
     */
    private int mYear;//ny - 1900
    private int mMonth;//nM - 1
    private int mDay;//ng
    private int mHour;//nh
    private int mMinute;//nm
    private int mSecond;//ns
    private int mDayW;//period
    private int mDayY;//days from 1/1

    public int getmDay() {
        return mDay;
    }

    public int getmDayW() {
        return mDayW;
    }

    public int getmDayY() {
        return mDayY;
    }

    public int getmHour() {
        return mHour;
    }

    public int getmMinute() {
        return mMinute;
    }

    public int getmMonth() {
        return mMonth;
    }

    public int getmSecond() {
        return mSecond;
    }

    public int getmYear() {
        return mYear;
    }

    public void setmDay(int mDay) {
        this.mDay = mDay;
    }

    public void setmDayW(int mDayW) {
        this.mDayW = mDayW;
    }

    public void setmDayY(int mDayY) {
        this.mDayY = mDayY;
    }

    public void setmHour(int mHour) {
        this.mHour = mHour;
    }

    public void setmMinute(int mMinute) {
        this.mMinute = mMinute;
    }

    public void setmMonth(int mMonth) {
        this.mMonth = mMonth;
    }

    public void setmSecond(int mSecond) {
        this.mSecond = mSecond;
    }

    public void setmYear(int mYear) {
        this.mYear = mYear;
    }

    /**
     * Arguments are stored exactly as passed, in year-to-second order followed by weekday and day
     * of year.
     */
    public PwModPwTime(int mYear, int mMonth, int mDay, int mHour, int mMinute, int mSecond, int mDayW, int mDayY) {
        this.mYear = mYear;
        this.mMonth = mMonth;
        this.mDay = mDay;
        this.mHour = mHour;
        this.mMinute = mMinute;
        this.mSecond = mSecond;
        this.mDayW = mDayW;
        this.mDayY = mDayY;
    }

    public PwModPwTime() {
    }
}
