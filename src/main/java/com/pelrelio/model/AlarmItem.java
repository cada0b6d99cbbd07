/*
 * A plain mutable row model with a getter and setter per field; nothing is computed here, so the
 * caller fills in the count, the latest time and the today flag.
 */
package com.pelrelio.model;

/**
 * A camera's row in a day's alarm list: its name and state, how many alarms it raised in the range
 * and the time of the latest one.
 */
public class AlarmItem {
    private int cameraId;
    private String deviceName;
    private int state;
    /**
     * 0 until setAlarmCount is called; the item does not count alarms itself.
     */
    private int alarmCount;
    /**
     * Kept as a ready-to-show string, so it is never parsed or compared as a time here.
     */
    private String latestTime;
    private boolean today;

    public AlarmItem() {
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getAlarmCount() {
        return alarmCount;
    }

    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }

    public String getLatestTime() {
        return latestTime;
    }

    public void setLatestTime(String latestTime) {
        this.latestTime = latestTime;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }
}
