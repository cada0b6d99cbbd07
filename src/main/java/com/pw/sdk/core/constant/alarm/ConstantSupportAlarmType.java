/*
 * Bit flags for alarm types, where each single type takes one bit and ALL sets the low seven bits.
 */
package com.pw.sdk.core.constant.alarm;

import java.util.Arrays;
import java.util.List;

//支持的报警类型
public class ConstantSupportAlarmType {

    /**
     * 0x7F is binary 1111111, so it also covers bits 0x08 to 0x40, which no single flag here uses.
     */
    public static final int ALARM_TYPE_ALL = 0x7F;           //全部
    public static final int ALARM_TYPE_MOVE = 0x01;          //移动侦测报警
    public static final int ALARM_TYPE_INFRARED = 0x02;      //红外报警
    public static final int ALARM_TYPE_CALL = 0x04;          //一键呼叫

    /**
     * ALL comes first in the list, ahead of the single flags.
     */
    public static List<Integer> getSupportData(){
        return Arrays.asList(ALARM_TYPE_ALL, ALARM_TYPE_MOVE, ALARM_TYPE_INFRARED, ALARM_TYPE_CALL);
    }
}
