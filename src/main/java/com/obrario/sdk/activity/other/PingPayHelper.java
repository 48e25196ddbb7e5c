/*
 * Sends a payment request for one order through PayBiz and reports the outcome both on screen and
 * to the SDK's pay callback. The session id, username and user id come from the stored current
 * user, and the app ids come from InitData. A successful response also stores the new user balance
 * returned by the server.
 */
package com.obrario.sdk.activity.other;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obrario.sdk.InitData;
import com.obrario.sdk.KWSdk;
import com.obrario.sdk.bean.RechargeResult;
import com.obrario.sdk.biz.PayBiz;
import com.obrario.sdk.dao.StorageSP;
import com.obrario.sdk.mdialog.PromptDialog;
import com.obrario.sdk.util.InputValidator;
import com.obrario.sdk.util.LogUtil;
import com.obrario.sdk.util.NetworkUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public final class PingPayHelper {
	/**
	 * 发送支付请求并处理支付结果
	 * @param act activity，用于显示提醒和回调支付结果
	 * @param orderId 订单号
	 * @param orderName  订单名称
	 * @param  orderAmt 订单金额
	 */
	public static void pay(final Activity act, String orderId, String orderName, String orderAmt) {
		final StorageSP curr = new StorageSP();
		new PayBiz().sendPayRequest(
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.i("pingPay",
								"pingPay_arg0=" + responseInfo.result);
						Gson gson = new Gson();
						RechargeResult result = gson.fromJson(responseInfo.result,
								RechargeResult.class);
						// checkResponseStatus decides success from the result field. Each response
						// path then calls exactly one of onPtb_ok or onFailure on the registered
						// pay callback.
						boolean ok = InputValidator.checkResponseStatus(act,
								result.getResult(), null, null);
						if (ok) {
							new PromptDialog(act, "已支付成功","返回游戏").show();
							StorageSP sp = new StorageSP();
							// The balance is taken from the userinfo in this response, so userinfo
							// must be present whenever the status check passes.
							sp.upDataUserAmount(act, result.getUserinfo()
									.getAmount());
							KWSdk.getInstance().getPayCallback()
									.onPtb_ok();
						} else {
							new PromptDialog(act, "支付失败","退出支付","继续支付").show();
							KWSdk.getInstance().getPayCallback()
									.onFailure();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.i("pingPay", "onFailure");
						// A transport failure reports onFailure before any toast, so the game is
						// told of the failure whatever is shown on screen.
						KWSdk.getInstance().getPayCallback()
								.onFailure();
						if (NetworkUtil.isNetworkAvailable(act)) {
							Toast.makeText(act, "无可用网络!", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, InitData.appId, InitData.specialid,
				curr.getCurrentUserInfo(act).get("sessionid"),
				curr.getCurrentUserInfo(act).get("username"),
				orderId, curr.getCurrentUserInfo(act).get("userid"),
				orderName, orderAmt);
	}
}
