/*
 * Derives an hourly key. The GMT hour of a timestamp is formatted as yyyyMMddHH, its digits are
 * substituted, and the result is hashed with MD5. The digest is then substituted and hashed again,
 * so every time within one GMT hour yields the same key.
 */
package com.pw.sdk.android.biz;

import app.lib.util.crypto.Md5Utils;
import app.date.DateFormatUtils;

import java.util.TimeZone;

/**
 * Builds the web key from the current GMT hour.
 */
public class WebUtil {
    static String srcRepo = "0123456789";
    static String dstRepo = "cypadmfzjh";

    /**
     * Replaces each digit with the character at the same position in dstRepo and copies other
     * characters unchanged; null gives an empty string.
     */
    static String convertString(String src) {
        if (src == null) {
            return "";
        }

        char[] temp = new char[src.length()];
        final int len = src.length();
        for (int i = 0; i < len; ++i) {
            if (src.charAt(i) >= '0' && src.charAt(i) <= '9') {
                for (int j = 0; j< srcRepo.length(); ++j) {
                    if (src.charAt(i) == srcRepo.charAt(j)) {
                        temp[i] = dstRepo.charAt(j);
                    }
                }
            } else {
                temp[i] = src.charAt(i);
            }
        }

        return new String(temp);
    }

    public static String genWebKey() {
        return genWebKey(System.currentTimeMillis());
    }

    /**
     * The same key for the GMT hour that contains timeMillis.
     */
    public static String genWebKey(long timeMillis) {
        String sTime = DateFormatUtils.formatInZone("yyyyMMddHH", timeMillis,
                TimeZone.getTimeZone("GMT"));

        String str1, str2;

        str1 = convertString(sTime);
        str2 = Md5Utils.md5(str1);
        str1 = convertString(str2);
        sTime = Md5Utils.md5(str1);

        return sTime;
    }
}
