/*
 * Starts invalid, with cameraId -1, until init or a direct assignment sets an id of 0 or more.
 */
package com.nordaren.core.model;

/**
 * When a sleeping IoT camera wakes and for how long: timeAction in seconds into the day (negative
 * when not set), wakeDuration in seconds.
 */
public class XmIotWakeupSchedule {
    public int cameraId = -1;
    public int scheduleEnable;
    public int weekDayOpts;
    public int timeAction = -1;
    public int wakeDuration;

    /**
     * Resets every field for the camera: enabled, no days chosen, time unset and zero duration.
     */
    public void init(int cameraId) {
        this.cameraId = cameraId;
        this.scheduleEnable = 1;
        this.weekDayOpts = 0;
        this.timeAction = -1;
        this.wakeDuration = 0;
    }

    public boolean isValid() {
        return cameraId >= 0;
    }

    /**
     * The same flip as the timer: 1 becomes 0, and anything else becomes 1.
     */
    public void switchEnable() {
        scheduleEnable = scheduleEnable == 1 ? 0 : 1;
    }
}
