/*
 * Constants shared across the package: the account and nickname prefixes sent in each loginresult
 * message, and the token-check address used by BYHttpClientUtils, along with a log tag and two
 * mutable flags.
 */
package com.mitatix.classes;

public class ThirdSDKContents {

	private static final String CONFIGFORGAME = "街机金蟾捕鱼";//游戏名称-不要用英文字体修改
	public static final String ACC_PREFIX = "KWQP";//accountid 前缀-游戏用户表用accountid前缀前缀
	public static final String NICK_PREFIX = "KWQP";//nickname 前缀-游戏用户表用nickname前缀

	public static final String TAG = "KUGOU";//游戏名字字母前缀-用于LOG的显示

	public static boolean debugMode = true;// 当前使用SDK的Debug模式开关
	public static boolean ISSUPPORT_SANWANG = true;// true为三网版本，false为单机或者联网版本

	public static final String PAY_NOTIFY_URL = "";// 支付结果的异步返回url地址
	public static final String CHECK_TOKEN_URL = "";// 验证授权登录URL地址

}
