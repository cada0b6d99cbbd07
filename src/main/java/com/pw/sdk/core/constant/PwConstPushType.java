/*
 * Numeric ids for push channels; values run 4 to 8 and then 10, with 9 and anything below 4
 * unassigned here.
 */
package com.pw.sdk.core.constant;

/**
 * 推送方式
 */
public class PwConstPushType {

    public static class PwConstPushWay {
        public static final int PUSH_TYPE_XIAOMI = 4;       // 小米推送
        public static final int PUSH_TYPE_HW = 5;           // 华为推送
        public static final int PUSH_TYPE_OPPO = 6;         // OPPO推送
        public static final int PUSH_TYPE_VIVO = 7;         // VIVO推送
        public static final int PUSH_TYPE_GETUI = 8;        // 个推推送
        public static final int PUSH_TYPE_AWS = 10;         // AWS推送
    }
}
