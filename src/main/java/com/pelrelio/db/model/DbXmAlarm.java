/*
 * Maps one alarm row of tb_alarm for ORMLite, with a getter and setter for every column except id.
 * beginTime, cameraId and clientId carry indexes, so lookups by time, camera or account avoid a
 * full table scan. recordId is unique, so inserting a second alarm with the same recordId fails
 * instead of adding a row. The times are plain int values stored as given, with no conversion
 * here.
 */
package com.pelrelio.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrelio.db.dao.impl.AlarmDaoImpl;

import java.io.Serializable;

/**
 * One alarm a camera raised, as the SDK reported it, with the path of its downloaded picture. The
 * row travels in intents ("ActionData", "cur_alarm"), so it is Serializable and keeps its id.
 */
@DatabaseTable(tableName = "tb_alarm", daoClass = AlarmDaoImpl.class)
public class DbXmAlarm implements Serializable {

    /**
     * Assigned by the database on insert and without a setter, so a row read back keeps the id
     * that ORMLite's later updates and deletes go by.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private int alarmCode;
    @DatabaseField
    private int alarmMode;
    @DatabaseField
    private int alarmType;
    /**
     * Being an int, the value is limited to the 32-bit signed range.
     */
    @DatabaseField(index = true)
    private int beginTime;
    @DatabaseField
    private int endTime;
    /**
     * Indexed, like beginTime and clientId.
     */
    @DatabaseField(index = true)
    private int cameraId;
    @DatabaseField
    private String ccid;
    /** The account the alarm was sent to; the user id the queries filter on. */
    @DatabaseField(index = true)
    private int clientId;
    @DatabaseField
    private String deviceId;
    /** The server's record of the alarm: the main screen and the message service both hear it, and only one row is kept. */
    @DatabaseField(unique = true)
    private int recordId;
    @DatabaseField
    private int tfState;
    /** The downloaded alarm picture, or null before it is downloaded. */
    @DatabaseField
    private String path;

    /**
     * ORMLite builds instances through this no-argument constructor before filling the columns.
     */
    public DbXmAlarm() {
    }

    public int getAlarmCode() {
        return alarmCode;
    }

    public void setAlarmCode(int alarmCode) {
        this.alarmCode = alarmCode;
    }

    public int getAlarmMode() {
        return alarmMode;
    }

    public void setAlarmMode(int alarmMode) {
        this.alarmMode = alarmMode;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public String getCcid() {
        return ccid;
    }

    public void setCcid(String ccid) {
        this.ccid = ccid;
    }

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public int getTfState() {
        return tfState;
    }

    public void setTfState(int tfState) {
        this.tfState = tfState;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
