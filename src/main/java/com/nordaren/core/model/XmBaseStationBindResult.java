package com.nordaren.core.model;

/**
 * The result of binding a camera to a base station channel.
 */
public class XmBaseStationBindResult {
}
