package com.nordaren.core.model;

/**
 * A base station's switches.
 */
public class XmBaseStationControl {
}
