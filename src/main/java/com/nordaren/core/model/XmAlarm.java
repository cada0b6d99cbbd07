/*
 * A mutable record of one alarm, filled through its setters and read back through getters named
 * after the fields as they stand, such as getmAlarmCode. Every int field is 0 and each String is
 * null until its setter runs, so a reader cannot tell an unset field from a real 0. The class
 * holds no logic: times, ids and codes are stored exactly as given.
 */
package com.nordaren.core.model;

/**
 * An alarm a camera raised.
 */
public class XmAlarm {
    private int mAlarmCode;
    private int mAlarmMode;
    private int mAlarmType;
    private int mBeginTime;
    private int mEndTime;
    private int mCameraId;
    /**
     * The two ids held as Strings, mCcid and mDeviceId, start as null, while the int ids start at
     * 0.
     */
    private String mCcid;
    private int mClientId;
    private String mDeviceId;
    private int mRecordId;
    private int mTfState;

    public int getmAlarmCode() {
        return mAlarmCode;
    }

    public void setmAlarmCode(int mAlarmCode) {
        this.mAlarmCode = mAlarmCode;
    }

    public int getmAlarmMode() {
        return mAlarmMode;
    }

    public void setmAlarmMode(int mAlarmMode) {
        this.mAlarmMode = mAlarmMode;
    }

    public int getmAlarmType() {
        return mAlarmType;
    }

    public void setmAlarmType(int mAlarmType) {
        this.mAlarmType = mAlarmType;
    }

    public int getmBeginTime() {
        return mBeginTime;
    }

    public void setmBeginTime(int mBeginTime) {
        this.mBeginTime = mBeginTime;
    }

    public int getmEndTime() {
        return mEndTime;
    }

    public void setmEndTime(int mEndTime) {
        this.mEndTime = mEndTime;
    }

    public int getmCameraId() {
        return mCameraId;
    }

    public void setmCameraId(int mCameraId) {
        this.mCameraId = mCameraId;
    }

    public String getmCcid() {
        return mCcid;
    }

    public void setmCcid(String mCcid) {
        this.mCcid = mCcid;
    }

    public int getmClientId() {
        return mClientId;
    }

    public void setmClientId(int mClientId) {
        this.mClientId = mClientId;
    }

    public String getmDeviceId() {
        return mDeviceId;
    }

    public void setmDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public int getmRecordId() {
        return mRecordId;
    }

    public void setmRecordId(int mRecordId) {
        this.mRecordId = mRecordId;
    }

    public int getmTfState() {
        return mTfState;
    }

    public void setmTfState(int mTfState) {
        this.mTfState = mTfState;
    }
}
