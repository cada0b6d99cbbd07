/*
 * Codes for when alarm recording runs: daytime, night, whole day or custom, numbered 0 to 3.
 */
package com.pw.sdk.core.constant.setting;

import java.util.Arrays;
import java.util.List;

//支持的报警录像时间
public class ConstantSupportAlarmRecordTime {
    //白天录像
    public static final int XMN_TF_REC_DAYTIME = 0;
    //夜间录像
    public static final int XMN_TF_REC_NIGHT = 1;
    //全天录像
    public static final int XMN_TF_REC_WHOLE_DAY = 2;
    //自定义
    public static final int XMN_TF_REC_CUSTOM = 3;

    /**
     * Returns all four codes in numeric order as a fixed-size list, so adding to it throws.
     */
    public static List<Integer> getSupportAlarmRecordTime(){
        return Arrays.asList(XMN_TF_REC_DAYTIME, XMN_TF_REC_NIGHT, XMN_TF_REC_WHOLE_DAY, XMN_TF_REC_CUSTOM);
    }
}
