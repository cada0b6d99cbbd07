/*
 * Maps one unseen-alarm row of tb_new_alarm for ORMLite; userId and cameraId are indexed, so
 * finding or counting the rows of one account or camera avoids a full table scan.
 */
package com.pelrelio.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrelio.db.dao.impl.NewAlarmDaoImpl;

/**
 * An alarm not looked at yet: one row per stored alarm (same record id), dropped when the user
 * views or deletes it. The alarm tab counts these.
 */
@DatabaseTable(tableName = "tb_new_alarm", daoClass = NewAlarmDaoImpl.class)
public class DbXmNewAlarm {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(index = true)
    private int userId;
    @DatabaseField(index = true)
    private int cameraId;
    @DatabaseField
    private int beginTime;
    @DatabaseField
    private int endTime;
    /**
     * No unique constraint is declared on this column, unlike DbXmAlarm.recordId.
     */
    @DatabaseField
    private int recordId;

    /**
     * ORMLite needs this constructor to create instances when reading rows.
     */
    public DbXmNewAlarm() {
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }
}
