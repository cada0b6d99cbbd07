/*
 * Light control modes numbered 0 to 3, plus a full brightness percentage of 100.
 */
package com.pw.sdk.core.constant.led;

public class ConstantLedMode {

    public static final int MANUAL = 0;     // 手动控制
    public static final int AUTO = 1;       // 自动控光
    public static final int PIR = 2;        // 人体红外控制
    public static final int PLAN = 3;       // 计划控制

    public static final int BRIGHT = 100;   // 控光百分比
}
