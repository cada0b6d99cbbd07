package com.nordaren.core.model;

/**
 * A firmware upgrade for an IoT device.
 */
public class XmIotUpgrade {
}
