/*
 * A plain mutable bean: the shop call fills it through setters and reads it through getters, with
 * no checks. Every field is therefore either what was set or its Java default, 0 or null.
 */
package com.pelrelio.web;

/**
 * What the cloud shop is told about the camera and the user buying for it.
 */
public class PurchaseParam {
    private int cameraId;
    private String uuid;
    private String name;
    private String devPara;
    private String uid;
    private int osType;
    private int signType;
    private String serverCode;
    private String country;
    /** 1 when the camera is online, else 0. */
    private int monitorStatus;

    /**
     * Leaves every field at its default, so a caller must set each one the shop needs; the ints
     * read 0, which for monitorStatus means offline.
     */
    public PurchaseParam() {
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDevPara() {
        return devPara;
    }

    public void setDevPara(String devPara) {
        this.devPara = devPara;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getOsType() {
        return osType;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getMonitorStatus() {
        return monitorStatus;
    }

    public void setMonitorStatus(int monitorStatus) {
        // Takes any int; only 1 and 0 carry the meaning noted on the field.
        this.monitorStatus = monitorStatus;
    }
}
