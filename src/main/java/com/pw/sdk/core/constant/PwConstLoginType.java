/*
 * Login type ids: 0 for the default login, 10 to 12 for third-party logins.
 */
package com.pw.sdk.core.constant;

/**
 * 描述登录类型
 */
public class PwConstLoginType {
   public static final int TYPE_DEFAULT	=	0;// 默认登录类型

	public static final int TYPE_WX	=	10;// 微信登录
	public static final int TYPE_QQ	=	11;// QQ登录
	public static final int TYPE_WB	=	12;// 微博登录
}
