/*
 * A flat record of one day and a time range within it. Every field is public and also reachable
 * through bean-style getters and setters.
 */
package com.pw.sdk.core.param.device;

/**
 * Day (month counted from 1) and the start and end time of day of the cloud recordings to delete.
 */
public class ParamCloudDeleteTime {
    /**
     * No field is checked, and all start at 0. A caller must set year, month and day, and nothing
     * ensures the end comes after the start.
     */
    public int year;
    /**
     * Counted from 1, unlike Calendar.MONTH, so a value taken from Calendar.get(Calendar.MONTH)
     * needs +1.
     */
    public int month;
    public int day;
    public int startHour;
    public int startMinute;
    public int startSecond;
    /**
     * Example: deleting 08:30:00 to 09:00:00 means startHour 8, startMinute 30, startSecond 0,
     * endHour 9, endMinute 0 and endSecond 0.
     */
    public int endHour;
    public int endMinute;
    public int endSecond;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getStartSecond() {
        return startSecond;
    }

    public void setStartSecond(int startSecond) {
        this.startSecond = startSecond;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public int getEndSecond() {
        return endSecond;
    }

    public void setEndSecond(int endSecond) {
        this.endSecond = endSecond;
    }
}
