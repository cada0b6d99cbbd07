/*
 * Read-only view of the hosting screen: steps ask it for the shared bind state and mode flags,
 * which are not passed to them as arguments.
 */
package com.pelrelio.activity.addDevice;

import com.pelrelio.activity.launch.args.AddDeviceExtras;
import com.nordaren.core.model.XmBindInfo;

/**
 * What a bind step reads from the screen that hosts the bind: the one XmBindInfo the steps fill
 * in turn, and how the device is bound (a camera or an IoT device, smart config or hotspot).
 */
public interface AddDeviceBindHost {
    XmBindInfo getBindInfo();

    /** A camera is being bound. */
    boolean isIpcType();

    /** An IoT device (lamp or socket) is being bound. */
    boolean isApType();

    /** The device is bound by smart config, not through its hotspot. */
    boolean isSmartConfigMode();

    /** The bind's arguments, handed on to the failure page. */
    AddDeviceExtras getExtras();
}
