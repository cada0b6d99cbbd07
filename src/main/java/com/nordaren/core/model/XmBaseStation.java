/*
 * Public fields only; subDevices is null until it is assigned.
 */
package com.nordaren.core.model;

/**
 * A base station and the cameras attached to it.
 */
public class XmBaseStation {
    public int cameraId;
    public XmBaseStationSubDevice[] subDevices;
}
