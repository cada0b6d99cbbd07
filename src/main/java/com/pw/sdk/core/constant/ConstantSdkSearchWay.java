/*
 * Selects how the native layer searches the local network or talks to a device in AP mode.
 */
package com.pw.sdk.core.constant;

/**
 * 描述局域网查找设置定义
 * 
 */

public class ConstantSdkSearchWay {

	public static final int SEARCH_UNDEFINED				= 0;	// 未定义       
	public static final int SEARCH_BROADCAST_LOOP_UNICAST	= 1;	// 广播配合服务器轮询查找     
	public static final int SEARCH_IPC_AP					= 2;	// 搜索AP模块
	public static final int SEARCH_AP_SEARCH_WIFI			= 3;	// 获取WiFi列表
	/**
	 * Codes 4 and 5 both fetch basic device info and differ only in the ver, 0 or 1.
	 */
	public static final int SEARCH_AP_GET_DEVICE_MODEL		= 4;	// 获取设备基本信息@ver=0
	public static final int SEARCH_AP_GET_DEVICE_MODEL2		= 5;	// 获取设备基本信息@ver=1
	public static final int SEARCH_AP_BIND					= 6;	// 绑定设备到公网 连接服务器
	public static final int SEARCH_AP_TRANS_LANGUAGE		= 7;	// 发送语言命令
}
