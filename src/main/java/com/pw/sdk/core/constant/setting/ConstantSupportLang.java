/*
 * Language codes and three fixed lists of the languages a device may offer, ranging from English
 * only up to eight languages.
 */
package com.pw.sdk.core.constant.setting;

import java.util.Arrays;
import java.util.List;

//支持的语言
public class ConstantSupportLang {

    /**
     * Codes are not contiguous: 0x2, 0x3 and 0x6 are unused here, and KOREAN is 0x10, which is 16
     * rather than 10.
     */
    public static final int ENGLISH = 0x0;	            //英文
    public static final int CHINESE_S = 0x1;            //简体中文


    public static final int SPANISH = 0x4;			    // 西班牙文
    public static final int JAPANESE = 0x5;				// 日本
    public static final int FRENCH = 0x7;				// 法国
    public static final int GERMAN = 0x8;                // 德国
    public static final int PORTUGAL = 0x9;              // 葡萄牙
    public static final int KOREAN = 0x10;				// 韩语

    /**
     * Each shorter list is a prefix of getSupportLangList1, so all three begin with ENGLISH.
     */
    public static List<Integer> getSupportLangList0(){
        return Arrays.asList(ENGLISH);
    }
    public static List<Integer> getSupportLangList1(){
        return Arrays.asList(ENGLISH, CHINESE_S, SPANISH, JAPANESE, FRENCH, GERMAN, PORTUGAL, KOREAN);
    }

    public static List<Integer> getSupportLangList2(){
        return Arrays.asList(ENGLISH, CHINESE_S);
    }
}
