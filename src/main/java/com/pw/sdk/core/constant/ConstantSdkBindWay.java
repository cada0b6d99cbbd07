/*
 * Codes for ways to add a device: eleven distinct values covering every integer from 0 to 10, with
 * 0 undefined.
 */
package com.pw.sdk.core.constant;

/*
设备添加方法
*/
public class ConstantSdkBindWay {
    public static final int BIND_UNDEFINED = 0;
    // 直连ap
    public static final int BIND_IOT_AP = 8;
    // 有线
    public static final int BIND_WIRE = 5;
    // 混合
    public static final int BIND_MIX = 4;
    // 语音
    public static final int BIND_VOICE = 3;
    // airkiss
    public static final int BIND_AIRKISS = 7;
    // ipc
    public static final int BIND_IPC_AP = 6;
    /**
     * Two further IPC AP variants follow the direct AP code 8 as 9 and 10.
     */
    public static final int BIND_IPC_AP_TYPE2 = 9;
    public static final int BIND_IPC_AP_TYPE3 = 10;
    // android
    public static final int BIND_SMART_LINK = 1;
    // ios
    public static final int BIND_SMART_LINK_iOS = 2;
}
