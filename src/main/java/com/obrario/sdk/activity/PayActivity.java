/*
 * Shows one order and lets the user settle it either from the in-game coin balance or through an
 * external payment channel chosen on screen. onCreate reads the order from Intent extras and the
 * current user from StorageSP, binds the views, then sends an asynchronous signed POST. The POST's
 * callback writes the first-recharge flag, member level and discount rate into static fields of
 * PayBiz and redraws two labels from them. onCreate also compares the order amount with the
 * balance to choose coin mode (payType 7) or channel mode. onClick then updates payType or hands
 * the order to PayGoActivity, PingPayHelper or RechAndPayActivity.
 */
package com.obrario.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrario.sdk.InitData;
import com.obrario.sdk.KWActManage;
import com.obrario.sdk.KWPayCallBack;
import com.obrario.sdk.activity.other.PingPayHelper;
import com.obrario.sdk.bean.FirstResult;
import com.obrario.sdk.biz.PayBiz;
import com.obrario.sdk.biz.SignGenerator;
import com.obrario.sdk.dao.StorageSP;
import com.obrario.sdk.mdialog.PromptDialog;
import com.obrario.sdk.util.ClickThrottle;
import com.obrario.sdk.util.LogUtil;
import com.obrario.sdk.util.ResourceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.TreeMap;

public class PayActivity extends Activity implements View.OnClickListener{
	private ImageView pageUpView;
	private TextView titleText;
	private TextView orderNameText;
	private TextView priceText;
	private TextView balanceText;
	private View dividerLine;
	
	private ImageView alipayIcon;
	private ImageView weixinIcon;
	private ImageView unionPayIcon;
	private LinearLayout payLayout;
	private LinearLayout alipayLayout;
	private LinearLayout weixinLayout;
	private LinearLayout unionPayLayout;
	private LinearLayout payButtonLayout;
	TextView firstRechargeText;
	private LinearLayout rechargeLayout;
	TextView discountText;

	private String orderName;
	/**
	 * Kept as a string and parsed with Integer.parseInt in onCreate, so a missing or non-integer
	 * "orderAmt" extra throws NumberFormatException before the screen is set up.
	 */
	private String orderAmount;
	private String orderId;
	
	// 7:游戏币 14:微信 17:银联 20:支付宝
	private int payType = 20; //默认支付宝
	private static String logTag="PayAct";
	
	private StorageSP storageSP;
	/**
	 * The balance as a string from the stored user info; it is compared with orderAmount only
	 * after both are parsed as integers.
	 */
	private String userAmount;
	private static KWPayCallBack payCallBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resolves the layout by its name at runtime, and every view id and drawable below is
		// looked up the same way.
		setContentView(ResourceUtil.getResId(getApplication(), "layout", "act_pay"));
		KWActManage.addActivity(this);
		
		storageSP = new StorageSP();
		userAmount = storageSP.getCurrentUserInfo(this).get("amount");
		
		Intent intent = getIntent();
		orderName = intent.getStringExtra("orderName");
		orderAmount = intent.getStringExtra("orderAmt");
		orderId = intent.getStringExtra("orderId");
		// Must run before the request is sent and before the visibility changes, because the
		// callback and the code below use the bound view fields.
		bindViews();
		
		/**
		 * 首充和折扣请求
		 * */
		String appId = InitData.appId;
		String sessionId = storageSP.getCurrentUserInfo(this).get("sessionid");
		String specialid = InitData.specialid;
		String username = storageSP.getCurrentUserInfo(this).get("username");
		// onFailure resets all three PayBiz fields to the no-offer state but does not redraw the
		// labels; only onSuccess calls updateDiscountLabels.
		RequestCallBack<String> cb = new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.i(logTag,"onFailure");
				PayBiz.payActiveFlag=0;
				PayBiz.memberLevel=0;
				PayBiz.discountRate=0f;
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.i(logTag,"成功收到信息:arg0="+responseInfo.result);
				Gson gson = new Gson();
				FirstResult fst = gson.fromJson(responseInfo.result, FirstResult.class);
				// With result "1", an fstatus of "1" or "0" sets the flag, and any other fstatus
				// leaves it as before. A rate of "0" clears the level and rate. Any other rate
				// sets level 2 and is parsed as a float, e.g. "9.5" gives discountRate 9.5f and
				// the label " (9.5折)". A non-numeric rate throws NumberFormatException.
				if ("1".equals(fst.getResult())) {
					String rate = fst.getData().getRate();
					LogUtil.i(logTag,"rate111="+rate);
					if ("1".equals(fst.getData().getFstatus())) {
						PayBiz.payActiveFlag=1;
					}
					if ("0".equals(fst.getData().getFstatus())) {
						PayBiz.payActiveFlag=0;
					}
					if (rate.equals("0")) {
						PayBiz.memberLevel=0;
						PayBiz.discountRate=0f;
					}
					if (!rate.equals("0")) {
						PayBiz.memberLevel=2;
						PayBiz.discountRate=Float.parseFloat(rate);
					}
				}
				else {
					PayBiz.payActiveFlag=0;
					PayBiz.memberLevel=0;
					PayBiz.discountRate=0f;
				}
				updateDiscountLabels();
			}
			
		};
		// TreeMap keeps the keys sorted, so the sign covers the parameters in the order appId,
		// sessionid, specialid, username. The same four values are then sent as body parameters
		// next to the sign.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("appId", appId);
		treeMap.put("sessionid", sessionId);
		treeMap.put("specialid", specialid);
		treeMap.put("username", username);
		String sign = SignGenerator.generateSign(InitData.appKey, treeMap);
		LogUtil.i("newMessage","sign="+sign);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign",sign);
		params.addBodyParameter("appId", appId);
		params.addBodyParameter("sessionid", sessionId);
		params.addBodyParameter("specialid", specialid);
		params.addBodyParameter("username", username);
		// send returns immediately; the callback fires later, so the layout code below runs before
		// PayBiz is updated.
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.sdk-host.example/index.php?m=pay&c=android2&a=payactive", params, cb);
		/**
		 * 当金额大于2000时，去掉微信和银行支付接口
		 * */
		if(Integer.parseInt(orderAmount)>2000){
			weixinLayout.setVisibility(View.GONE);
			unionPayLayout.setVisibility(View.GONE);
		}
		orderNameText.setText(storageSP.getCurrentUserInfo(this).get("title")+ " - " + orderName);
		// If the order costs more than the balance, the channel list is shown with code 20
		// preselected. Otherwise the coins are used and the channel and recharge rows are hidden.
		// For a balance of 50, an order of 60 shows channels, while 30 or 50 pays with coins.
		if (Integer.parseInt(orderAmount) > Integer.parseInt(userAmount)) {
			payLayout.setVisibility(View.VISIBLE);
			balanceText.setVisibility(View.GONE);
			dividerLine.setVisibility(View.GONE);
			priceText.setText("应付:" +orderAmount+" 元");
			selectAlipay();
		} else {
			payLayout.setVisibility(View.GONE);
			rechargeLayout.setVisibility(View.GONE);
			titleText.setText("游戏币支付");
			priceText.setText("应付:" + orderAmount + "游戏币");
			balanceText.setText("余额：" + userAmount +"游戏币");
			payType = 7;
		}
	}

	private void refreshOrderView() {
		orderNameText.setText(storageSP.getCurrentUserInfo(this).get("title")+ " - " + orderName);
		if (Integer.parseInt(orderAmount) > Integer.parseInt(userAmount)) {
			payLayout.setVisibility(View.VISIBLE);
			balanceText.setVisibility(View.GONE);
			dividerLine.setVisibility(View.GONE);
			priceText.setText("应付:" +orderAmount+" 元");
			selectAlipay();
		} else {
			payLayout.setVisibility(View.GONE);
			rechargeLayout.setVisibility(View.GONE);
			titleText.setText("游戏币支付");
			priceText.setText("应付:" + orderAmount + "游戏币");
			balanceText.setText("余额：" + userAmount +"游戏币");
			payType = 7;
		}
	}
	
	/**
	 * Looks up each view by its resource name and registers this activity as the click listener on
	 * six of them. onClick then tells them apart by reference equality.
	 */
	private void bindViews() {
		pageUpView = (ImageView) findViewById(ResourceUtil.getResId(getApplication() , "id" , "iv_page_up"));
		titleText = (TextView) findViewById(ResourceUtil.getResId(getApplication() , "id" , "tv_title"));
		orderNameText = (TextView) findViewById(ResourceUtil.getResId(getApplication() , "id" , "tv_ordername"));
		priceText = (TextView) findViewById(ResourceUtil.getResId(getApplication() , "id" , "tv_price"));
		balanceText = (TextView) findViewById(ResourceUtil.getResId(getApplication() , "id" , "tv_balance"));
		dividerLine = findViewById(ResourceUtil.getResId(getApplication() , "id" , "view_line"));
		
		alipayIcon = (ImageView) findViewById(ResourceUtil.getResId(getApplication() , "id" , "iv_zhifubao"));
		weixinIcon = (ImageView) findViewById(ResourceUtil.getResId(getApplication() , "id" , "iv_weixin"));
		unionPayIcon = (ImageView) findViewById(ResourceUtil.getResId(getApplication() , "id" , "iv_yinlian"));
		payLayout = (LinearLayout)  findViewById(ResourceUtil.getResId(getApplication() , "id" , "ll_pay"));
		alipayLayout =(LinearLayout) findViewById(ResourceUtil.getResId(getApplication() , "id" , "ll_zhifubao"));
		weixinLayout = (LinearLayout) findViewById(ResourceUtil.getResId(getApplication() , "id" , "ll_weixin"));
		unionPayLayout = (LinearLayout) findViewById(ResourceUtil.getResId(getApplication() , "id" , "ll_yinlian"));
		
		payButtonLayout = (LinearLayout) findViewById(ResourceUtil.getResId(getApplication() , "id" , "linear_pay"));
		
		firstRechargeText = (TextView) findViewById(ResourceUtil.getResId(getApplication() , "id" , "tv_first"));
		rechargeLayout = (LinearLayout) findViewById(ResourceUtil.getResId(getApplication() , "id" , "linear_ping"));
		discountText = (TextView) findViewById(ResourceUtil.getResId(getApplication() , "id" , "tv_zhe"));
		
		pageUpView.setOnClickListener(this);
		alipayLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		unionPayLayout.setOnClickListener(this);
		payButtonLayout.setOnClickListener(this);
		rechargeLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// These are separate if statements, not else-if, but a view matches at most one field, so
		// at most one branch runs per click.
		if (v == pageUpView) {
			// Only shows a prompt; this activity does not finish itself here.
			new PromptDialog(PayActivity.this, "支付还未完成,是否结束支付", "退出支付", "继续支付").show();
		}
		if (v == alipayLayout) {
			selectAlipay();
		}
		if (v == weixinLayout) {
			// Shows the code-14 channel as selected by giving its icon the "2" variant and
			// resetting the other two icons to their plain drawables.
			titleText.setText("微信支付");
			weixinIcon.setImageDrawable(getResources().getDrawable(ResourceUtil.getResId(getApplication() , "drawable" , "weixin2")));
			alipayIcon.setImageDrawable(getResources().getDrawable(ResourceUtil.getResId(getApplication() , "drawable" , "zhifubaozhifu")));
			unionPayIcon.setImageDrawable(getResources().getDrawable(ResourceUtil.getResId(getApplication() , "drawable" , "bank")));
			
			payType = 14;
		}
		if (v == unionPayLayout) {
			titleText.setText("银联支付");
			unionPayIcon.setImageDrawable(getResources().getDrawable(ResourceUtil.getResId(getApplication() , "drawable" , "bank2")));
			weixinIcon.setImageDrawable(getResources().getDrawable(ResourceUtil.getResId(getApplication() , "drawable" , "weixin")));
			alipayIcon.setImageDrawable(getResources().getDrawable(ResourceUtil.getResId(getApplication() , "drawable" , "zhifubaozhifu")));
			
			payType = 17;
		}
		if (v == payButtonLayout) {
			// When ClickThrottle reports a fast click, the tap is ignored, so a quick double tap
			// does not start two payment flows.
			if (ClickThrottle.isFastClick())
				return;
			// Codes 20, 14 and 17 pass the channel and order to PayGoActivity and close this
			// screen. Code 7 hands the order to PingPayHelper and keeps this screen open. Any
			// other value does nothing.
			switch (payType) {
			case 20:
			case 14:
			case 17:
				startActivity(new Intent(this, PayGoActivity.class).putExtra("type", payType).putExtra("orderId",orderId).putExtra("orderName",orderName).putExtra("orderAmt", orderAmount));
				finish();
				break;
			case 7:
				PingPayHelper.pay(this, orderId, orderName, orderAmount);
				break;
			default:
				break;
			}//switch

		}
		if (v == rechargeLayout) {// 充值
			// Forwards the current payType together with the order extras, so the next screen
			// receives the chosen channel, then closes this one.
			startActivity(new Intent(PayActivity.this, RechAndPayActivity.class).putExtra("type", payType).putExtra("orderId", orderId).putExtra("orderName",orderName).putExtra("orderAmt", orderAmount));
			finish();
		}
	}
	
	/**
	 * Marks code 20 as selected with the "2" icon variant and resets the other two icons. Both
	 * onCreate, when the balance is short, and the code-20 row's click use this.
	 */
	private void selectAlipay() {
		titleText.setText("支付宝支付");
		alipayIcon.setImageDrawable(getResources().getDrawable(ResourceUtil.getResId(getApplication() , "drawable" , "zhifubaozhifu2")));
		weixinIcon.setImageDrawable(getResources().getDrawable(ResourceUtil.getResId(getApplication() , "drawable" , "weixin")));
		unionPayIcon.setImageDrawable(getResources().getDrawable(ResourceUtil.getResId(getApplication() , "drawable" , "bank")));
		
		payType = 20;
	}
	
	private void selectWeixin() {
		titleText.setText("微信支付");
		weixinIcon.setImageDrawable(getResources().getDrawable(ResourceUtil.getResId(getApplication() , "drawable" , "weixin2")));
		alipayIcon.setImageDrawable(getResources().getDrawable(ResourceUtil.getResId(getApplication() , "drawable" , "zhifubaozhifu")));
		unionPayIcon.setImageDrawable(getResources().getDrawable(ResourceUtil.getResId(getApplication() , "drawable" , "bank")));
		
		payType = 14;
	}
	
	private void selectUnionPay() {
		titleText.setText("银联支付");
		unionPayIcon.setImageDrawable(getResources().getDrawable(ResourceUtil.getResId(getApplication() , "drawable" , "bank2")));
		weixinIcon.setImageDrawable(getResources().getDrawable(ResourceUtil.getResId(getApplication() , "drawable" , "weixin")));
		alipayIcon.setImageDrawable(getResources().getDrawable(ResourceUtil.getResId(getApplication() , "drawable" , "zhifubaozhifu")));
		
		payType = 17;
	}
	
	private void requestPayActive(){
		String appId = InitData.appId;
		String sessionId = storageSP.getCurrentUserInfo(this).get("sessionid");
		String specialid = InitData.specialid;
		String username = storageSP.getCurrentUserInfo(this).get("username");
		RequestCallBack<String> cb = new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.i(logTag,"onFailure");
				PayBiz.payActiveFlag=0;
				PayBiz.memberLevel=0;
				PayBiz.discountRate=0f;
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.i(logTag,"成功收到信息:arg0="+responseInfo.result);
				Gson gson = new Gson();
				FirstResult fst = gson.fromJson(responseInfo.result, FirstResult.class);
				if ("1".equals(fst.getResult())) {
					String rate = fst.getData().getRate();
					LogUtil.i(logTag,"rate111="+rate);
					if ("1".equals(fst.getData().getFstatus())) {
						PayBiz.payActiveFlag=1;
					}
					if ("0".equals(fst.getData().getFstatus())) {
						PayBiz.payActiveFlag=0;
					}
					if (rate.equals("0")) {
						PayBiz.memberLevel=0;
						PayBiz.discountRate=0f;
					}
					if (!rate.equals("0")) {
						PayBiz.memberLevel=2;
						PayBiz.discountRate=Float.parseFloat(rate);
					}
				}
				else {
					PayBiz.payActiveFlag=0;
					PayBiz.memberLevel=0;
					PayBiz.discountRate=0f;
				}
				updateDiscountLabels();
			}
			
		};
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("appId", appId);
		treeMap.put("sessionid", sessionId);
		treeMap.put("specialid", specialid);
		treeMap.put("username", username);
		String sign = SignGenerator.generateSign(InitData.appKey, treeMap);
		LogUtil.i("newMessage","sign="+sign);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign",sign);
		params.addBodyParameter("appId", appId);
		params.addBodyParameter("sessionid", sessionId);
		params.addBodyParameter("specialid", specialid);
		params.addBodyParameter("username", username);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.sdk-host.example/index.php?m=pay&c=android2&a=payactive", params, cb);
	}
	
	/**
	 * Reads only the static PayBiz fields. Flag 1 shows the first-recharge label and flag 0 hides
	 * it; any other value leaves it unchanged. The discount label changes only when memberLevel is
	 * 2: it is shown for a non-zero rate and hidden for zero. Any other level leaves it as it was.
	 */
	private void updateDiscountLabels(){
		if (PayBiz.payActiveFlag==1) {
			firstRechargeText.setVisibility(View.VISIBLE);
			firstRechargeText.setText(" (送首充)");
		}
		if (PayBiz.payActiveFlag==0) {
			firstRechargeText.setVisibility(View.GONE);
		}
		if (PayBiz.memberLevel==2) {
			if (PayBiz.discountRate!=0) {
				discountText.setVisibility(View.VISIBLE);
				discountText.setText(" ("+PayBiz.discountRate+"折)");
			}
			else {
				discountText.setVisibility(View.GONE);
			}
		}
	}
}
