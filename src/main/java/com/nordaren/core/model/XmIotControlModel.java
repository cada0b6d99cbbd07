package com.nordaren.core.model;

/**
 * A request to or answer from an IoT device.
 */
public class XmIotControlModel {
}
