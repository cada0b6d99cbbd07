/*
 * Codes for how alarm recordings are stored, continuous or event, plus a list holding both.
 */
package com.pw.sdk.core.constant.alarm;

import java.util.Arrays;
import java.util.List;

//支持的报警存储方式
public class ConstantSupportAlarmStoreWay {

    //定时存储
    public static final int XMN_TF_REC_CONTI = 0;
    //事件存储
    public static final int XMN_TF_REC_EVENT = 1;

    /**
     * Returns a fixed-size list in the order 0, 1, so a caller that adds or removes gets an
     * exception.
     */
    public static List<Integer> getSupportAlarmStoreWay(){
        return Arrays.asList(XMN_TF_REC_CONTI, XMN_TF_REC_EVENT);
    }

}
