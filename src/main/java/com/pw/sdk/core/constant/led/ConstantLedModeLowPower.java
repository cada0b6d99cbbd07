/*
 * Two night image mode codes: colour is 0, black and white is 1.
 */
package com.pw.sdk.core.constant.led;

public class ConstantLedModeLowPower {

    public static final int NIGHT_COLOR = 0;     //夜晚彩色模式
    public static final int NIGHT_BW = 1;        //夜晚黑白模式
}
