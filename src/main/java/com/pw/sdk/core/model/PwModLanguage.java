/*
 * Wraps a single language code. The constants list the code values defined here, which are not
 * contiguous, and the setter accepts any int.
 */
package com.pw.sdk.core.model;

public class PwModLanguage {
    public static final int XMN_LAN_ENGLISH = 0;//英语
    public static final int XMN_LAN_CHINESE_S = 1;//简体中文

    public static final int XMN_LAN_SPANISH = 4; //西班牙语
    public static final int XMN_LAN_JAPANESE = 5; //日语
    public static final int XMN_LAN_FRENCH = 7; //法语
    public static final int XMN_LAN_GERMAN = 8; //德语
    public static final int XMN_LAN_PORTUGAL = 9; //葡萄牙语

    public static final int XMN_LAN_KOREAN = 16; //韩语

    private int mLanguage;

    public int getmLanguage() {
        return mLanguage;
    }

    public void setmLanguage(int mLanguage) {
        this.mLanguage = mLanguage;
    }

    public PwModLanguage(int mLanguage) {
        this.mLanguage = mLanguage;
    }

    /**
     * Leaves mLanguage at 0, the same value as XMN_LAN_ENGLISH.
     */
    public PwModLanguage() {
    }
}
