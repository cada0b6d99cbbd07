package com.nordaren.core.model;

/**
 * A camera attached to a base station.
 */
public class XmBaseStationSubDevice {
    private String mac;
    private int channel;
    private int deviceType;
    private int bsLinkState;

    public String getMac() {
        return mac;
    }

    public int getChannel() {
        return channel;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getBsLinkState() {
        return bsLinkState;
    }
}
