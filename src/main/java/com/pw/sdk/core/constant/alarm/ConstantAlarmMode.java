/*
 * Integer codes for the alarm detection mode: 0 is off, 1 and 2 are single sources, 3 and 4
 * combine them.
 */
package com.pw.sdk.core.constant.alarm;

public class ConstantAlarmMode {

    public static final int CLOSE = 0;
    public static final int MOTION = 1;
    public static final int PIR = 2;

    public static final int COMPOUND = 3; //复合检测

    public static final int MOTION_AND_PIR = 4; //移动侦测和红外检测
}
