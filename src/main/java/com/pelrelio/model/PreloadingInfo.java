/*
 * Carries one built-in plan offer as the pay server sends it: the camera it belongs to (id and
 * MAC), plus the plan's id, region, cycle, storage mode, rate and service time. The fields are set
 * one at a time through setters, and only the camera, cycle, storage mode and service time can be
 * read back.
 */
package com.pelrelio.model;

/**
 * A cloud plan that came with a camera (a "built-in" plan) and can be activated, as the pay server
 * describes it.
 */
public class PreloadingInfo {
    private int cameraId;
    private String mac;
    private int planId;
    private String region;
    private int cycle;
    /** "E" for event recording, otherwise continuous recording. */
    private String storageMode;
    private int rate;
    private int serviceTime;

    public PreloadingInfo() {
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    /**
     * Compare with "E" to tell event recording from continuous; any other value, null included,
     * counts as continuous.
     */
    public String getStorageMode() {
        return storageMode;
    }

    public void setStorageMode(String storageMode) {
        this.storageMode = storageMode;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(int serviceTime) {
        this.serviceTime = serviceTime;
    }
}
