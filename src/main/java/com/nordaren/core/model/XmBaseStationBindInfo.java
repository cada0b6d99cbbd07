/*
 * A request object filled through setters before use. Only the camera id and the MAC can be read
 * back, and the other fields keep 0 or null until set.
 */
package com.nordaren.core.model;

/**
 * A camera to bind to a base station channel.
 */
public class XmBaseStationBindInfo {
    private int cameraId;
    private int channal;
    private int deviceType;
    private String mac;
    private String verifyKey;

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setChannal(int channal) {
        this.channal = channal;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setVerifyKey(String verifyKey) {
        this.verifyKey = verifyKey;
    }
}
