/*
 * Sends signed recharge requests to the pay server: two methods create an order at one endpoint
 * and one asks the server to carry out a payment. Each fills a TreeMap with the request fields and
 * signs it through SignGenerator with InitData.appKey. It then posts the same fields plus the sign
 * with xUtils HttpUtils and hands the reply to the caller's callback. Shared static state sets the
 * discount fields: payActiveFlag is a one-shot flag, and memberLevel with discountRate drive the
 * discounted order.
 */
package com.obrario.sdk.biz;

import com.obrario.sdk.InitData;
import com.obrario.sdk.util.LogUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.math.BigDecimal;
import java.util.TreeMap;

/**
* 充值
*/
public final class PayBiz {
	private static final String TAG = "PayBiz";
	
	/**
	 * Callers set this to 1 to mark the next request as a promotion; sendPayRequest and
	 * sendCreateOrder each read it and reset it to 0, so only one request carries it.
	 */
	public static byte payActiveFlag = 0;
	
	/**
	 * 生成订单
	 */
	private static final String CREATE_ORDER_URL = "http://api.example/index.php?m=pay&c=android1&a=createOrder";
	
	/**
	 * 服务器支付
	 */
	private static final String P_PAY_URL = "http://api.example/index.php?m=pay&c=android1&a=p_pay1";
	
	/**
	 * 会员等级，为 2 时按折扣率计算优惠
	 */
	public static byte memberLevel = 0;
	
	/**
	 * 充值折扣率
	 */
	public static float discountRate = 0;
	
	/**
	 * 服务器支付
	 * @param mCallBack
	 * @param appId 游戏appId
	 * @param specialid
	 * @param sessionid 用户唯一标识
	 * @param username
	 * @param orderId 订单号
	 * @param userid 用户ID
	 * @param contactname
	 * @param value 订单金额
	 */
	public synchronized void sendPayRequest(RequestCallBack<String> mCallBack,
			String appId,
			String specialid,
			String sessionid,
			String username,
			String orderId,
			String userid,
			String contactname,
			String value) {
		// Defaults sent when no promotion applies; both fields go to the server and into the sign
		// either way.
		String payActive = "0";
		String payValue = "0";
		
		if (payActiveFlag == 1) {
			// 添加优惠信息
			payActive = "1";
			payValue = value;
			payActiveFlag = 0;
		}
		
		// A TreeMap keeps keys sorted, so the sign string follows key order rather than insertion
		// order; the sign covers exactly these pairs, and the body below repeats the same names
		// and values.
		TreeMap<String, String> params = new TreeMap<String, String>();
		
		// 将参数加入到map中
		params.put("appId", appId);
		params.put("specialid", specialid);
		params.put("sessionid", sessionid);
		params.put("username", username);
		params.put("orderId", orderId);
		params.put("userid", userid);
		params.put("contactname", contactname);
		params.put("value", value);
		params.put("payactive", payActive);// 是否搞活动
		params.put("payvalue", payValue);
		
		// 生成签名
		String sign = SignGenerator.generateSign(InitData.appKey, params);
		
		LogUtil.i("ttt", "sign=" + sign);
		
		HttpUtils httpUtils = new HttpUtils();
		
		RequestParams requestParams = new RequestParams();
		
		requestParams.addBodyParameter("sign", sign);
		requestParams.addBodyParameter("appId", appId);
		requestParams.addBodyParameter("specialid", specialid);
		requestParams.addBodyParameter("sessionid", sessionid);
		requestParams.addBodyParameter("orderId", orderId);
		requestParams.addBodyParameter("username", username);
		requestParams.addBodyParameter("userid", userid);
		requestParams.addBodyParameter("contactname", contactname);
		requestParams.addBodyParameter("value", value);
		requestParams.addBodyParameter("payactive", payActive);
		requestParams.addBodyParameter("payvalue", payValue);
		
		// Asynchronous post: this method returns at once and the callback later gets the server
		// reply.
		httpUtils.send(HttpRequest.HttpMethod.POST, P_PAY_URL, requestParams, mCallBack);
	}
	
	/**
	 * 生成订单
	 * @param mCallBack
	 * @param appId 游戏appId
	 * @param specialid
	 * @param sessionid 用户唯一标识
	 * @param username
	 * @param orderId 订单号
	 * @param userid 用户ID
	 * @param paymentMethod 支付方式
	 * @param contactname
	 * @param value 订单金额
	 */
	public synchronized void sendCreateOrder(RequestCallBack<String> mCallBack,
			String appId,
			String specialid,
			String sessionid,
			String username,
			String orderId,
			String userid,
			String paymentMethod,
			String contactname,
			String value) {
		// paymentMethod must parse as an int or NumberFormatException is thrown; for 7 nothing is
		// sent and mCallBack is never called.
		if (Integer.parseInt(paymentMethod) == 7) {
			// 支付方式 7 不在此生成订单
		} else {
			String payActive = "0";
			String payValue = "0";
			
			if (payActiveFlag == 1) {
				// 添加优惠信息
				payActive = "1";
				payValue = value;
				payActiveFlag = 0;
			}
			
			TreeMap<String, String> params = new TreeMap<String, String>();
			
			// 将参数加入到map中
			params.put("appId", appId);
			params.put("specialid", specialid);
			params.put("orderId", orderId);
			params.put("sessionid", sessionid);
			params.put("username", username);
			params.put("paymentMethod", paymentMethod);
			// Unlike sendPayRequest, this request uses the key names userId and rechargePrice, and
			// the sign covers those names.
			params.put("userId", userid);
			params.put("contactname", contactname);
			params.put("rechargePrice", value);
			params.put("payactive", payActive);
			params.put("payvalue", payValue);
			
			// 生成签名
			String sign = SignGenerator.generateSign(InitData.appKey, params);
			
			LogUtil.i("ttt", "sign=" + sign);
			
			HttpUtils httpUtils = new HttpUtils();
			
			RequestParams requestParams = new RequestParams();
			
			requestParams.addBodyParameter("sign", sign);
			requestParams.addBodyParameter("appId", appId);
			requestParams.addBodyParameter("specialid", specialid);
			requestParams.addBodyParameter("sessionid", sessionid);
			requestParams.addBodyParameter("orderId", orderId);
			requestParams.addBodyParameter("username", username);
			requestParams.addBodyParameter("paymentMethod", paymentMethod);
			requestParams.addBodyParameter("userId", userid);
			requestParams.addBodyParameter("contactname", contactname);
			requestParams.addBodyParameter("rechargePrice", value);
			requestParams.addBodyParameter("payactive", payActive);// 是否搞活动
			requestParams.addBodyParameter("payvalue", payValue);
			
			httpUtils.send(HttpRequest.HttpMethod.POST, CREATE_ORDER_URL, requestParams, mCallBack);
		}
	}
	
	
	/**
	 * 支付（打折的）
	 * @param mCallBack
	 * @param appId 游戏appId
	 * @param sessionid 用户唯一标识
	 * @param username
	 * @param paymentMethod 支付方式
	 * @param userid 用户ID
	 * @param contactname
	 * @param value 订单金额
	 */
	public synchronized void sendCreateOrderDiscounted(RequestCallBack<String> mCallBack,
			String appId,
			String sessionid,
			String username,
			String paymentMethod,
			String userid,
			String contactname,
			String value) {
		if (Integer.parseInt(paymentMethod) == 7) {
			// 支付方式 7 不在此生成订单
		} else {
			String payActive = "0";
			
			// At level 2 the order is marked as a member discount with payactive "2"; at any other
			// level payactive stays "0" and calcDiscountPrice returns 0.
			if (memberLevel == 2) {
				payActive = "2";
			}
			
			// 按充值折扣率计算优惠金额
			int payValue = calcDiscountPrice(Double.parseDouble(value));
			
			LogUtil.i(TAG, "payvalue=" + payValue);
			
			// No specialid or orderId is sent here, so the signed keys differ from those in
			// sendCreateOrder.
			TreeMap<String, String> params = new TreeMap<String, String>();
			
			// 将参数加入到map中
			params.put("appId", appId);
			params.put("sessionid", sessionid);
			params.put("username", username);
			params.put("paymentMethod", paymentMethod);
			params.put("userId", userid);
			params.put("contactname", contactname);
			params.put("rechargePrice", value);
			params.put("payactive", payActive);// 是否搞活动
			params.put("payvalue", payValue + "");
			
			// 生成签名
			String sign = SignGenerator.generateSign(InitData.appKey, params);
			
			LogUtil.i("ttt", "sign=" + sign);
			
			HttpUtils httpUtils = new HttpUtils();
			
			RequestParams requestParams = new RequestParams();
			
			requestParams.addBodyParameter("sign", sign);
			requestParams.addBodyParameter("appId", appId);
			requestParams.addBodyParameter("sessionid", sessionid);
			requestParams.addBodyParameter("username", username);
			requestParams.addBodyParameter("paymentMethod", paymentMethod);
			requestParams.addBodyParameter("userId", userid);
			requestParams.addBodyParameter("contactname", contactname);
			requestParams.addBodyParameter("rechargePrice", value);
			requestParams.addBodyParameter("payactive", payActive);// 是否搞活动
			requestParams.addBodyParameter("payvalue", payValue + "");
			
			httpUtils.send(HttpRequest.HttpMethod.POST, CREATE_ORDER_URL, requestParams, mCallBack);
		}
	}
	
	/**
	 * 计算打折优惠的金额
	 * @param totalPrice 总价
	 * @return 优惠金额，不打折时为 0
	 */
	@SuppressWarnings("deprecation")
	public static synchronized int calcDiscountPrice(double totalPrice) {
		int payValue = 0;
		
		// Gives a discount only at member level 2 with a rate of at least 4; level 2 with rate 3
		// returns 0.
		if (memberLevel == 2 && !(discountRate < 4)) {
			// Turns the rate into the share taken off, e.g. (10 - 8.5) / 10.0 = 0.15; rounding
			// half-up to two places drops the binary fraction error before the float conversion.
			BigDecimal bigDecimal = new BigDecimal((10 - discountRate) / 10.0);
			float fRate = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			// The cast truncates toward zero: rate 8.5 on 100 gives 15, and on 99 gives 14.85, cut
			// to 14.
			payValue = (int) (fRate * totalPrice);
			LogUtil.i(TAG, "打几折：" + discountRate);
		}
		
		return payValue;
	}
}
