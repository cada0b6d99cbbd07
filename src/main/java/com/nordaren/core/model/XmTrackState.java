package com.nordaren.core.model;

/**
 * A camera's motion tracking switch.
 */
public class XmTrackState {
}
