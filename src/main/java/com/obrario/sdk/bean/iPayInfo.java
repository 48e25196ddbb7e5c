/*
 * Keeps default payment request parameters as public static mutable strings, so a value set
 * anywhere in the process is seen by every reader; amounts, timeouts and codes are all held as
 * text.
 */
package com.obrario.sdk.bean;

/**
* 支付参数信息
*/
public class iPayInfo {
	//appId 不可以为空
	public static String appId = "YOUR_APP_ID";
	
	//订单名称
	public static String mhtOrderName = "";
	
	//订单类型(01商品购买、04基金预约购买)
	public static String mhtOrderType = "01";
	
	public static String mhtCurrencyType = "156";

	//交易金额
	public static String mhtOrderAmt = "10";
	
	//交易详情
	public static String mhtOrderDetail = "关于支付的演示";
	
	//交易超时时间
	public static String mhtOrderTimeOut = "3600";
	
	// 请求时间
	public static String mhtOrderStartTime = "";
	
	//通知URL
	//后台通知地址(商户后台系统取货通知APP后台结果地址)
	public static String notifyUrl = "http://localhost:10802/";
	
	public static String mhtCharset = "UTF-8";
	public static String mhtReserved = "text";
	
	//消费者ID（可为空）
	public static String consumerId = "000001";
	public static String consumerName = "text";
}
