/*
 * TF card states: no card, usable or unusable, numbered 0 to 2.
 */
package com.pw.sdk.core.constant.setting;

//TF卡状态
public class ConstantSupportTfState {

    public static final int XMN_TF_ST_NOCARD = 0;    //无内存卡
    public static final int XMN_TF_ST_OK = 1;        //可用
    public static final int XMN_TF_ST_ERROR = 2;     //不可用
}
