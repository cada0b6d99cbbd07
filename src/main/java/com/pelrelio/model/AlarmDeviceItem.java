/*
 * Mutable holder filled by the screen; online and alarmOpen start false, so a new item counts as
 * unreachable with its alarm off until set.
 */
package com.pelrelio.model;

import com.nordaren.core.model.XmDevice;

/**
 * A row of the alarm-area screen: a camera, whether it can be reached and whether its alarm is on.
 */
public class AlarmDeviceItem {
    private XmDevice device;
    private boolean online;
    private boolean alarmOpen;

    public AlarmDeviceItem() {
    }

    public XmDevice getDevice() {
        return device;
    }

    public void setDevice(XmDevice device) {
        this.device = device;
    }

    /**
     * online is read back only through isReachable.
     */
    public void setOnline(boolean online) {
        this.online = online;
    }

    /** Only a camera that is online can be asked for or set its alarm. */
    public boolean isReachable() {
        return online;
    }

    public boolean isAlarmOpen() {
        return alarmOpen;
    }

    public void setAlarmOpen(boolean alarmOpen) {
        this.alarmOpen = alarmOpen;
    }
}
