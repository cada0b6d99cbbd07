/*
 * Server error codes; CSP_ERR_MASK has the same value as XMN_ERR_INLINE_MASK, and
 * PwConstRegisterResult codes equal this mask plus these codes, as 10000801 for 801.
 */
package com.pw.sdk.core.constant;

/**
 * 描述 服务器的相关事件消息
 * 
 */
public class PwConstSdkNativeNetEvent {

    public static final int CSP_ERR_MASK						= 10000000;

    public static final int CSP_ERROR_USER_KEY_WRONG			= 104;	//用户密钥错误
    public static final int CSP_ERROR_USER_DECRYPT_WRONG		= 110;	//用户解密
    public static final int CSP_ERROR_REGISTER_MSG_NULL			= 300;	//注册信息为空
    public static final int CSP_ERROR_VERIFYCODE_NULL			= 801;	//验证码为空
    public static final int CSP_ERROR_VERIFYCODE_WRONG			= 802;	//验证码错误

    public static final int CSP_ERROR_NAME_REPEATED				= 100;	//用户名重复

}
