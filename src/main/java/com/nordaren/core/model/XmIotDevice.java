package com.nordaren.core.model;

/**
 * An IoT device bound to the account.
 */
public class XmIotDevice {
}
