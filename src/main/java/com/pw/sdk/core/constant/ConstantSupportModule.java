/*
 * Module values 1, 2 and 4 are distinct powers of two, one bit each.
 */
package com.pw.sdk.core.constant;

/**
 * 描述支持的模块
 * 
 */
public class ConstantSupportModule {
	public static final int SUPPORT_MODULE_CAMERA						= 1; // 支持摄像头
	public static final int SUPPORT_MODULE_IOT							= 2; // 支持物联网
	public static final int SUPPORT_MODULE_BASE							= 4; // 支持底座
}
