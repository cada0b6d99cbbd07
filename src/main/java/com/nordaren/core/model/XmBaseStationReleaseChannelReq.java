/*
 * A request built through setters alone, with no getters. Every field stays 0 or null until its
 * setter runs, and the setters can be called in any order.
 */
package com.nordaren.core.model;

/**
 * Asks a base station to free one of its channels.
 */
public class XmBaseStationReleaseChannelReq {
    private int cameraId;
    private int channel;
    private int command;
    private int deviceType;
    private String mac;

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
