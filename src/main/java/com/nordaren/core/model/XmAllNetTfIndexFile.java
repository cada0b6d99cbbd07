/*
 * A mutable holder filled through setters for the device, account and day. Getters exist only for
 * the device id and the day, and each field is 0 until set.
 */
package com.nordaren.core.model;

/**
 * A complete memory card index file, named by its camera, account and day.
 */
public class XmAllNetTfIndexFile {
    private int device_id;
    private int user_id;
    private int dayTime;

    public int getDevice_id() {
        return device_id;
    }

    public int getDayTime() {
        return dayTime;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setDayTime(int dayTime) {
        this.dayTime = dayTime;
    }
}
