package com.pelrelio.activity.addDevice.iot_bind;

/**
 * The screen that hosts the bind tabs: a bind that failed in one mode asks it to switch to the
 * other mode.
 */
public interface BindManualHost {
    /** Switches to the other bind mode (smart config or hotspot). */
    void registerAlarmReceiver();
}
