/*
 * An immutable view of one attached camera: all four values come from the constructor and only
 * getters follow, so a change of link state needs a new object.
 */
package com.nordaren.core.model;

/**
 * A camera attached to a base station.
 */
public class XmBaseStationSubDevice {
    private String mac;
    private int channel;
    private int deviceType;
    private int bsLinkState;

    /** A sub-device on a channel; its link state is 0 waiting to be bound, 1 bound, 2 binding. */
    public XmBaseStationSubDevice(String mac, int channel, int deviceType, int bsLinkState) {
        this.mac = mac;
        this.channel = channel;
        this.deviceType = deviceType;
        this.bsLinkState = bsLinkState;
    }

    public String getMac() {
        return mac;
    }

    public int getChannel() {
        return channel;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * The value is stored without a check, so codes other than 0, 1 and 2 pass through unchanged.
     */
    public int getBsLinkState() {
        return bsLinkState;
    }
}
