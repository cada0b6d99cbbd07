/*
 * Error codes returned by synchronous native calls: XMN_OK is 0, each failure is a small positive
 * number from 1 to 18, and three masks follow, spaced ten million apart.
 */
package com.pw.sdk.core.constant;

/**
 * 描述本地命令，同步调用返回错误码
 * 
 */
public class ConstantSdkNativeSync {
	/**
	 * Zero is the only success value in this class, so any non-zero result from a call reporting
	 * these codes is an error.
	 */
	public static final int XMN_OK									= 0;// 正确返回
	public static final int XMN_ERR_UNKNOWN							= 1;// 未知错误
	public static final int XMN_ERR_INVALID_PARAM					= 2;// 参数无效
	public static final int XMN_ERR_UNSUPPORTED						= 3;// 不支持调用
	public static final int XMN_ERR_NO_MEMORY						= 4;// 没有足够的内存空间
	public static final int XMN_ERR_NULL_POINT						= 5;// 操作对象为null
	public static final int XMN_ERR_ITEM_EXIST						= 6;// 对象已经存在
	public static final int XMN_ERR_ITEM_NOT_EXIST					= 7;// 对象不存在
	public static final int XMN_ERR_FILE_NOT_EXIST					= 8;// 文件不存在
	public static final int XMN_ERR_TOO_FREQ						= 9;// 操作频繁
	public static final int XMN_ERR_MGR_BREAK						= 10;// 管理器已经中断
	public static final int XMN_ERR_NO_LOGIN						= 11;// 不能进行登录操作
	public static final int XMN_ERR_ALREADY_RUN						= 12;// 已经在运行了
	public static final int XMN_ERR_ARR_SIZE_ERR					= 13;// 数组大小有误
	public static final int XMN_ERR_OPER_QUE_FULL					= 14;// 执行队列满了
	public static final int XMN_ERR_USER_NO_AUTHOR					= 15;// 用户没有授权
	public static final int XMN_ERR_NO_REAL_PLAY					= 16;// 无实时视频

	public static final int XMN_ERR_NEED_SWITCH_SVR					= 17;// 需要切换服务器
	public static final int XMN_ERR_SVR_CONNECT_FAILED				= 18;// 服务器连接失败

	/**
	 * MASK
	 */
	public static final int XMN_ERR_INLINE_MASK						= 10000000;   // 底层错误
	/**
	 * The masks sit at 10000000, 20000000 and 30000000; the event mask has the same value as
	 * XMN_EVN_MASK in ConstantSdkNativeEvent.
	 */
	public static final int XMN_ERR_ERRID_MASK						= 20000000;   // 错误码
	public static final int XMN_ERR_EVENTID_MASK					= 30000000;   // 事件
}
