/*
 * A second set of light mode codes: detect, plan, always on and always off.
 */
package com.pw.sdk.core.constant.led;

public class ConstantLedModeD {

    public static final int DETECT = 0;     //自动控光
    public static final int PLAN = 1;       //计划点灯

    //通用模式
    public static final int LIGHT = 2;      //常亮模式
    public static final int DARK = 3;       //常暗模式
}
