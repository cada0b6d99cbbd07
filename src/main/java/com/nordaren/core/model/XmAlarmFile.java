/*
 * A mutable start and end pair for one recorded span; both are 0 until set, and nothing here
 * checks that the end comes after the start.
 */
package com.nordaren.core.model;

/**
 * A recorded span in a camera's index file, in seconds.
 */
public class XmAlarmFile {
    private int startTime;
    private int endTime;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
