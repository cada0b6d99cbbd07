/*
 * Wraps a public schedule array. isValid treats only null as invalid, so an empty array passes.
 */
package com.nordaren.core.model;

/**
 * An IoT device's timers as the device reports them.
 */
public class XmIotTimerScheduleList {
    public XmIotTimerSchedule[] schedules;

    public boolean isValid() {
        return schedules != null;
    }
}
