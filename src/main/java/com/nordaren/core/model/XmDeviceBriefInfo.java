package com.nordaren.core.model;

/**
 * A camera in the short device list.
 */
public class XmDeviceBriefInfo {
}
