/*
 * Groups two PwModAlarmInfo settings, stored in mMotion and mPir, with a start hour and an end
 * hour.
 */
package com.pw.sdk.core.model;

public class PwModAlarmState {

    private PwModAlarmInfo mMotion;
    private PwModAlarmInfo mPir;
    /**
     * Hours are plain ints, and no range or start-before-end order is enforced.
     */
    private int mAlarmStartHour;
    private int mAlarmEndHour;

    public PwModAlarmState() {
    }

    public int getmAlarmEndHour() {
        return mAlarmEndHour;
    }

    public int getmAlarmStartHour() {
        return mAlarmStartHour;
    }

    public PwModAlarmInfo getmMotion() {
        return mMotion;
    }

    public PwModAlarmInfo getmPir() {
        return mPir;
    }

    public void setmAlarmEndHour(int mAlarmEndHour) {
        this.mAlarmEndHour = mAlarmEndHour;
    }

    public void setmAlarmStartHour(int mAlarmStartHour) {
        this.mAlarmStartHour = mAlarmStartHour;
    }

    public void setmMotion(PwModAlarmInfo mMotion) {
        this.mMotion = mMotion;
    }

    public void setmPir(PwModAlarmInfo mPir) {
        this.mPir = mPir;
    }

    /**
     * Stores the given objects rather than copies, so later changes to them show through the
     * getters.
     */
    public PwModAlarmState(PwModAlarmInfo mMotion, PwModAlarmInfo mPir, int mAlarmStartHour, int mAlarmEndHour) {
        this.mMotion = mMotion;
        this.mPir = mPir;
        this.mAlarmStartHour = mAlarmStartHour;
        this.mAlarmEndHour = mAlarmEndHour;
    }
}
