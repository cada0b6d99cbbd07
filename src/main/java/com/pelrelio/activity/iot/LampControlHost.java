/*
 * Lets the lamp pages reach the lamp without holding its state; IotSmartLampControl implements it.
 */
package com.pelrelio.activity.iot;

/**
 * The screen that hosts a lamp's pages. The send calls run off the UI thread and tell whether the
 * lamp took the values; the applied calls follow on the UI thread once it has.
 */
public interface LampControlHost {
    /** The lamp picture was tapped: switch the lamp on or off. */
    void onSwitchClicked();

    /** White light: colour temperature in kelvin and brightness (0 to 80). */
    boolean sendBrightness(int temperature, int brightness);

    /**
     * Records the white values once sendBrightness has returned true.
     */
    void onBrightnessApplied(int temperature, int brightness);

    /** One colour as {hue, saturation, value}. */
    boolean sendColor(float[] hsv);

    /**
     * Records the colour once sendColor has returned true.
     */
    void onColorApplied(float[] hsv);

    /** The four colours the lamp cycles through, each as {hue, saturation, value}. */
    boolean sendAutoChangeColors(float[][] colors);

    /**
     * Records the colours once sendAutoChangeColors has returned true.
     */
    void onAutoChangeColorsApplied(float[][] colors);
}
