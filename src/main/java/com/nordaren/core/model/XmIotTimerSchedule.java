/*
 * Public fields plus two helpers that read the fields or flip one of them in place.
 */
package com.nordaren.core.model;

/**
 * One on/off timer of an IoT device; times are seconds into the day, weekDayOpts one bit a day.
 */
public class XmIotTimerSchedule {
    public int cameraId;
    public int iotType;
    public int scheduleId;
    public int scheduleEnable;
    public int weekDayOpts;
    public boolean openEnable;
    public int openTimeInterval;
    public boolean closeEnable;
    public int closeTimeInterval;
    public int timezoneOffset;

    /**
     * True only when both ends are enabled at the same second, for example open and close both at
     * 3600. False if either end is disabled.
     */
    public boolean isOpenCloseSame() {
        return openEnable && closeEnable && openTimeInterval == closeTimeInterval;
    }

    /**
     * Any value other than 1 becomes 1, so 2 turns into 1 and 1 turns into 0.
     */
    public void switchEnable() {
        scheduleEnable = scheduleEnable == 1 ? 0 : 1;
    }
}
