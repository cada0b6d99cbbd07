/*
 * Plain public fields with no logic; the arrays and the version start as null and the ints start
 * at 0.
 */
package com.nordaren.core.model;

/**
 * A request to or answer from an IoT device: the device (cameraId) and, for a lamp, its state.
 * A set call sends the fields of its own setting; xmIotGetAllConfig answers with all of them.
 */
public class XmIotControlModel {
    /**
     * Because ints start at 0, a new model's mode is MODE_WHITE until it is set.
     */
    public static final int MODE_WHITE = 0;
    public static final int MODE_COLOR = 1;
    public static final int MODE_COLOR_RUN = 2;

    public int cameraId;
    /** 1 on, 0 off. */
    public int openState;
    /** What the lamp shows: MODE_WHITE, MODE_COLOR or MODE_COLOR_RUN. */
    public int mode;
    /** White light: colour temperature in kelvin and brightness (0 to 80). */
    public int colorTemperature;
    /**
     * Stored as given; nothing here clamps it to the 0 to 80 range.
     */
    public int brightness;
    /** The colour as {hue, saturation, value}. */
    public float[] color;
    /** The four colours the lamp cycles through, each as {hue, saturation, value}. */
    public float[][] runColors;
    public String deviceVersion;
}
