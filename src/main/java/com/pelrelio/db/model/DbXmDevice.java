/*
 * Maps one camera record of tb_device for ORMLite; userId and cameraId form a unique pair, so the
 * table holds at most one record per account and camera.
 */
package com.pelrelio.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrelio.db.dao.impl.DeviceDaoImpl;

/**
 * What the app keeps locally about one camera of one account: its name, its small preview picture
 * and the screen-band (anti-flicker) choice. Keyed by userId and cameraId.
 */
@DatabaseTable(tableName = "tb_device", daoClass = DeviceDaoImpl.class)
public class DbXmDevice {

    /**
     * Has no getter and is 0 in a new record, which is why DeviceDaoImpl.insertOrUpdate inserts
     * such a record instead of updating one.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(uniqueCombo = true)
    private int userId;
    @DatabaseField(uniqueCombo = true)
    private int cameraId;
    @DatabaseField
    private String name;
    @DatabaseField
    private int type;
    @DatabaseField
    private String tinyImgFilePath;
    @DatabaseField
    private boolean screenBand;

    public DbXmDevice() {
    }

    /**
     * Leaves tinyImgFilePath null and screenBand false until their setters are called.
     */
    public DbXmDevice(int userId, int cameraId, String name, int type) {
        this.userId = userId;
        this.cameraId = cameraId;
        this.name = name;
        this.type = type;
    }

    public int getCameraId() {
        return cameraId;
    }

    public String getName() {
        return name;
    }

    public String getTinyImgFilePath() {
        return tinyImgFilePath;
    }

    public void setTinyImgFilePath(String tinyImgFilePath) {
        this.tinyImgFilePath = tinyImgFilePath;
    }

    public boolean isScreenBand() {
        return screenBand;
    }

    public void setScreenBand(boolean screenBand) {
        this.screenBand = screenBand;
    }
}
