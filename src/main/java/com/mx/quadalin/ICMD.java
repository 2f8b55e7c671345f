/*
 * Command codes: 11 is sent to native code, and JniHelper maps the others to handler messages.
 */
package com.mx.quadalin;

public interface ICMD {
	public static final int CMD_JTC_360LOGIN = 11;//登录完成

	public static final int LOGIN360 = 100;//登陆360
	public static final int PAY360 = 110;//支付360
	public static final int EXIT360 = 120;//退出SDK
	public static final int LOGIN360SW = 130;//切换登陆360
	
}
