/*
 * Holds the switch state in one public field that callers read and write directly.
 */
package com.nordaren.core.model;

/**
 * A camera's ONVIF/RTSP switch: state 1 is on.
 */
public class XmRtspSetting {
    public int state;
}
