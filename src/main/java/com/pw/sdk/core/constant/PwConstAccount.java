/*
 * Results of account registration, where 0 means success.
 */
package com.pw.sdk.core.constant;

public class PwConstAccount {

    /**
     * 用户注册结果
     */
    public static class PwConstRegisterResult {
        /**
         * UNKNOWN is 1, not 0, so only REGISTER_RESULT_OK signals success.
         */
        public static final int REGISTER_RESULT_UNKNOWN = 1; // 未知
        public static final int REGISTER_RESULT_OK = 0; // 注册成功
        /**
         * 10000100 equals CSP_ERR_MASK 10000000 plus CSP_ERROR_NAME_REPEATED 100, and the other
         * 100000xx codes line up with CSP errors the same way, as 10000802 does with 802.
         */
        public static final int REGISTER_RESULT_ACCOUNT_EXIST = 10000100; // 账号已被注册
        public static final int REGISTER_RESULT_PSW_WRONG = 10000104; // 密码错误
        public static final int REGISTER_RESULT_VERIFY_CODE_LENGTH_WRONG = 10000300; // 验证码长度错误
        public static final int REGISTER_RESULT_VERIFY_CODE_NULL = 10000801; // 验证码为空
        public static final int REGISTER_RESULT_VERIFY_CODE_WRONG = 10000802; // 验证码错误
        public static final int REGISTER_RESULT_NAME_LENGTH_ERROR = 20000208; // 名称长度错误
        public static final int REGISTER_RESULT_PSW_LENGTH_ERROR = 20000209; // 密码长度错误
    }
}
