/*
 * Holds a date and time as six separate ints set one by one; only year, month and day have
 * getters, and nothing checks the values' ranges.
 */
package com.nordaren.core.model;

/**
 * A day and time to search a camera's recordings at.
 */
public class XmShmTime {
    private int nYear;
    private int nMonth;
    private int nDay;
    private int nHour;
    private int nMinute;
    private int nSecond;

    public int getnYear() {
        return nYear;
    }

    /** The month, 1 to 12. */
    public int getnMonth() {
        return nMonth;
    }

    public int getnDay() {
        return nDay;
    }

    public void setnYear(int nYear) {
        this.nYear = nYear;
    }

    /**
     * Takes the month as given, with no check that it lies in 1 to 12 as getnMonth's comment
     * expects.
     */
    public void setnMonth(int nMonth) {
        this.nMonth = nMonth;
    }

    public void setnDay(int nDay) {
        this.nDay = nDay;
    }

    public void setnHour(int nHour) {
        this.nHour = nHour;
    }

    public void setnMinute(int nMinute) {
        this.nMinute = nMinute;
    }

    public void setnSecond(int nSecond) {
        this.nSecond = nSecond;
    }
}
