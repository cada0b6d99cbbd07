/*
 * Holds a user id, a mode and a time as three ints, set through setters or one constructor.
 */
package com.pw.sdk.core.model;

public class PwModAlarmTimeInterval {

    int user_id;
    int mode;
    int time;

    public PwModAlarmTimeInterval() {
    }

    public int getMode() {
        return mode;
    }

    public int getTime() {
        return time;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Arguments go in the order user_id, mode, time, and since all three are ints, swapping them
     * still compiles.
     */
    public PwModAlarmTimeInterval(int user_id, int mode, int time) {
        this.user_id = user_id;
        this.mode = mode;
        this.time = time;
    }
}
