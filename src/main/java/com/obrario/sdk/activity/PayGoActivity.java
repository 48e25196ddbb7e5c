/*
 * Runs one in-app payment from start to result: onCreate reads the order from the launching
 * Intent, requestOrder asks the server to create the order, and the server's reply picks the
 * payment channel from payType. Type 20 goes through Alipay: a signature is fetched, PayTask runs
 * on a worker thread, and its result string comes back through handler. Types 14 and 17 go through
 * PayLauncher with the filled-in signMessageUtil, and their answer comes back in onActivityResult.
 * Every path reports to KWSdk's pay callback and then finishes the activity.
 */
package com.obrario.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.bramelio.plugin.utils.PreSignMessageUtil;
import com.obrario.sdk.InitData;
import com.obrario.sdk.KWActManage;
import com.obrario.sdk.KWSdk;
import com.obrario.sdk.bean.RechargeResult;
import com.obrario.sdk.biz.PayBiz;
import com.obrario.sdk.dao.StorageSP;
import com.obrario.sdk.gopay.PayLauncher;
import com.obrario.sdk.gopay.alipay.AlipaySignClient;
import com.obrario.sdk.gopay.alipay.AlipayResult;
import com.obrario.sdk.util.LogUtil;
import com.obrario.sdk.util.NetworkUtil;
import com.obrario.sdk.util.ResourceUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 支付界面，负责支付操作以及向sdk传延来结果
 */
public class PayGoActivity extends Activity implements View.OnClickListener {
	private static String TAG = "PayGoActivity";
	/**
	 * The two values for Message.what, so handler can tell a payment result from an account-check
	 * result, since both arrive from worker threads.
	 */
	private static final int MSG_PAY_RESULT = 1;
	private static final int MSG_CHECK_ACCOUNT = 2;
	/**
	 * Set as the notifyUrl of every order handed to PayLauncher.
	 */
	private static final String NOTIFY_URL = "http://pay.example/respond/respond_post/code/Bramelio";
	private LinearLayout pageUpLayout;
	private TextView titleView;
	private TextView backGameView;
	private TextView orderNameView;
	private TextView amountView;
	private TextView orderIdView;
	
	/**
	 * Taken from the "type" extra. -1 means the extra was missing, and onCreate then closes the
	 * screen. 20, 14 and 17 are the values requestOrder routes on.
	 */
	int payType;
	private String orderId;
	String orderName;
	private String orderAmt;
	
	/**
	 * Filled in by requestOrder's success callback and passed whole to PayLauncher.startPay, so it
	 * must be complete before the switch on payType.
	 */
	PreSignMessageUtil signMessageUtil = new PreSignMessageUtil();
	Gson gson;
	private StorageSP storage;
	/**
	 * Created on the main thread along with the activity, so handleMessage runs there. This lets
	 * the worker threads below show toasts and finish the activity through it.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PAY_RESULT:
				AlipayResult payResult = new AlipayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// On success, finish is called before the callback fires, and it is called
					// again after the if chain. The status codes come from the comments in the
					// chain.
					finish();
					KWSdk.getInstance().getPayCallback()
							.onSucceed();
				} else if (TextUtils.equals(resultStatus, "6001")) {// 取消
					KWSdk.getInstance().getPayCallback()
							.onCancel();
				} else if (TextUtils.equals(resultStatus, "8000")) {//结果确认
						Toast.makeText(PayGoActivity.this,
								"支付结果确认中", Toast.LENGTH_SHORT).show();
						KWSdk.getInstance().getPayCallback()
								.onUnknown();
				} else {
					// 其他都是失败
					KWSdk.getInstance().getPayCallback()
							.onFailure();
				}
				// Every Alipay result, cancel and pending included, closes the payment screen once
				// the callback has fired.
				finish();
				break;
			case MSG_CHECK_ACCOUNT:
				// Boxed from the primitive that startAccountCheck stores in msg.obj. A false
				// result shows a toast but leaves the payment running.
				Boolean exist = (Boolean) msg.obj;
				if (!exist) {
					Toast.makeText(PayGoActivity.this, "", Toast.LENGTH_SHORT)
							.show();
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceUtil.getResourceId(getApplication(),
				"layout", "act_pay_go"));// 加载资源文件布局
		// Registers with KWActManage so that finishSdkAll, called from onClick, can close this
		// screen along with the others.
		KWActManage.addActivity(this);// 将当前的activity添加到管理器中
		initViews();
		storage = new StorageSP();
		Intent it = getIntent();
		// All four extras must be set by the caller. requestOrder parses orderAmt as an int, so a
		// null or non-numeric amount throws.
		payType = it.getIntExtra("type", -1);
		orderId = it.getStringExtra("orderId");
		orderName = it.getStringExtra("orderName");
		orderAmt = it.getStringExtra("orderAmt");
		// The views are filled in right after the request is sent, without waiting for the server.
		// The title comes from the stored user info map.
		if (payType != -1) {
			requestOrder();
			orderNameView.setText(storage.getCurrentUserInfo(this).get("title") + " - " +orderName);
			amountView.setText(""+orderAmt+"");
			orderIdView.setText(""+orderId);
		} else {
			finish();
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void requestOrder(){
		// Rejects zero or negative amounts before any network call. For example, "0" shows a toast
		// and finishes, and no order is created.
		if (Integer.parseInt(orderAmt) <= 0) {
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Created here, before the async request, because the success callback reads gson.
		gson = new Gson();
		PayBiz payBiz = new PayBiz();
		payBiz.sendCreateOrder(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.i(TAG, "pay_arg0=" + responseInfo.result);
				RechargeResult rt = gson.fromJson(responseInfo.result, RechargeResult.class);
				LogUtil.i("paya", "error=" + rt.getError());
				// The server signals a failed order by leaving userinfo empty. Its error text is
				// shown and the screen closes.
				if (rt.getUserinfo() == null) {
					Toast.makeText(PayGoActivity.this, rt.getError(), Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				// The server's price is scaled by 100 for the merchant order amount. For example,
				// a price of "12" gives "1200". The price must be an integer string, or parseInt
				// throws.
				int receiveOrderAmt = Integer.parseInt(rt.getUserinfo()
						.getPrice())*100;
				String mhtOrderAmt = receiveOrderAmt +"";
				 signMessageUtil.appId = "";
		    	 signMessageUtil.mhtOrderName =orderName;
		    	 signMessageUtil.mhtOrderAmt = mhtOrderAmt;
		    	 signMessageUtil.mhtOrderDetail = rt.getUserinfo().getBody();
		    	 signMessageUtil.notifyUrl = NOTIFY_URL;
		    	 signMessageUtil.mhtOrderNo = rt.getUserinfo().getId();
		    	 // order_time is taken as seconds: appending "000" turns it into milliseconds for
		    	 // the formatter. For example, "1500" becomes 1500000 ms.
		    	 signMessageUtil.mhtOrderStartTime = new SimpleDateFormat(
							"", Locale.CHINA).format(
							Long.parseLong(rt.getUserinfo().getOrder_time()
									+ "000")); 
		    	 signMessageUtil.mhtOrderType = "01";
		    	 signMessageUtil.mhtCurrencyType = "156";
		    	 signMessageUtil.mhtOrderTimeOut = "3600";
		    	 signMessageUtil.mhtCharset = "UTF-8";
		    	 signMessageUtil.mhtReserved = "text";
		    	 signMessageUtil.consumerId = "";
		    	 signMessageUtil.consumerName  = "text";
				switch (payType) {
				// Alipay sends the unscaled server price. The account check and version log run
				// alongside the payment and do not wait for it.
				case 20:
					String cpPayName = orderName;
					String cpPrice = rt.getUserinfo().getPrice();
					String cpPayBoby = rt.getUserinfo().getBody();
					String orderNumber = rt.getUserinfo().getId();
					startAlipayPay(cpPayName, cpPrice, cpPayBoby, orderNumber);
					startAccountCheck();
					LogUtil.i(TAG, "支付宝版本号：" + getPayVersion());
					break;
				case 14:
					// PayLauncher gets an empty order id and the filled signMessageUtil. Its
					// result comes back through onActivityResult, not through handler.
					PayLauncher abcpay = new PayLauncher();
					String abcOrderId = "";
			    	abcpay.startPay(abcOrderId, PayGoActivity.this,signMessageUtil);
		    	 
					break;
				case 17:
					PayLauncher noepay = new PayLauncher();
					String nowOrderId = "";
					noepay.startPay(nowOrderId, PayGoActivity.this,signMessageUtil);
					break;
				default:
					break;
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.i(TAG, "pay_onFailure");
				if (NetworkUtil.isNetworkAvailable(PayGoActivity.this)) {
					Toast.makeText(PayGoActivity.this, "",
							Toast.LENGTH_SHORT).show();
				}
			}

		}, InitData.appId, InitData.specialid,
				storage.getCurrentUserInfo(this).get("sessionid"),
				storage.getCurrentUserInfo(this).get("username"),orderId,
						storage.getCurrentUserInfo(this).get("userid")
						 ,payType + "",orderName,orderAmt);
	}

	/**
	 * Every view is looked up by resource name through ResourceUtil, not by generated R ids. A
	 * missing name gives a null view, and setText or setOnClickListener on it throws.
	 */
	private void initViews() {
		pageUpLayout = (LinearLayout)findViewById(ResourceUtil.getResourceId(
				getApplication(), "", "ll_page_up"));
		titleView = (TextView)findViewById(
				ResourceUtil.getResourceId(getApplication(), "", "tv_title"));
		backGameView = (TextView)findViewById(
				ResourceUtil.getResourceId(getApplication(), "", "tv_back_game"));
		titleView.setText("");
		
		orderNameView = 
				(TextView)findViewById(ResourceUtil.getResourceId(
						getApplication(), "", "tv_orderName"));
		amountView = 
				(TextView)findViewById(ResourceUtil.getResourceId(
						getApplication(), "", ""));
		orderIdView = 
				(TextView)findViewById(ResourceUtil.getResourceId(
						getApplication(), "", ""));
		pageUpLayout.setOnClickListener(this);
		backGameView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The page-up control closes only this screen. The back-to-game control goes to
		// KWActManage.finishSdkAll.
		if (v == pageUpLayout) {
			this.finish();
		}
		if (v == backGameView) {
			KWActManage.finishSdkAll();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		StringBuilder temp = new StringBuilder();
		// A null Intent is ignored, and the screen stays open. Any non-null result finishes the
		// activity, even when respCode matches none of the four codes below; in that case no
		// callback fires.
		if (data != null) {
			Bundle bd = data.getExtras();
			String respCode = bd.getString("respCode"); // 状态码
			String errorCode = bd.getString("errorCode"); // 错误代码
			String respMsg = bd.getString("respMsg"); // 错误描述
			
			// These comparisons are called on respCode, so a result without that extra throws
			// here.
			if (respCode.equals("00")) {
				temp.append("交易状态:成功");
				KWSdk.getInstance().getPayCallback()
						.onSucceed();
			}
			if (respCode.equals("02")) {
				temp.append("" );
				KWSdk.getInstance().getPayCallback()
						.onCancel();
			}
			if (respCode.equals("01")) {
				temp.append("" + errorCode
						+ respMsg);
				KWSdk.getInstance().getPayCallback()
						.onFailure();
			}
			if (respCode.equals("03")) {
				temp.append("" + errorCode
						+ respMsg);
				KWSdk.getInstance().getPayCallback()
						.onUnknown();
			}
			finish();
			LogUtil.i(TAG, "" + temp.toString());
		}

	}

	
	
	
	
	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	private void startAlipayPay(String cpPayName, String cpPrice,
			String cpPayBoby, String orderNumber) {
		// The server returns an already signed order string. This method rebuilds it into the form
		// PayTask.pay expects and runs the payment off the main thread.
		AlipaySignClient.requestAlipaySign(cpPayName, cpPrice, cpPayBoby,
				orderNumber, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.i(TAG, "alipay_onFailure");
						KWSdk.getInstance().getPayCallback()
								.onFailure();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String sign = responseInfo.result;
						// A reply without sign_type is treated as an error body, and is passed as
						// msg to onFailure, which fires the failure callback.
						if (sign.indexOf("sign_type=") < 0) {
							onFailure(null, sign);
							return;
						}
						// Keeps everything before sign_type, and the -1 drops the separator before
						// it. For example, "a=1&sign_type=RSA&sign=XYZ" gives payInfo "a=1" and ss
						// "XYZ". The result is then a=1&sign="XYZ"&sign_type="RSA".
						String payInfo = sign.substring(0,
								sign.indexOf("sign_type=") - 1);
						String ss = sign.substring(sign.indexOf("sign=") + 5,
								sign.length());
						try {
							// The signature is URL-encoded before it goes back into the order
							// string. If encoding fails, the raw value is used.
							ss = URLEncoder.encode(ss,"UTF-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						payInfo = payInfo + "&sign=\""
								+ ss + "\"&" + getSignType();
						final String orderInfo = payInfo; // 订单信息
						Runnable payRunnable = new Runnable() {
							@Override
							public void run() {
								// 构造PayTask 对象
								PayTask alipay = new PayTask(PayGoActivity.this);
								// 调用支付接口，获取支付结果
								String result = alipay.pay(orderInfo, true);
								Message msg = new Message();
								msg.what = MSG_PAY_RESULT;
								msg.obj = result;
								handler.sendMessage(msg);
							}
						};
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}
				});
	}

	private static String getSignType() {
		String signType = "sign_type=\"RSA\"";
		return signType;
	}

	/**
	 * check whether the device has authentication alipay account.
	 * 查询终端设备是否存在支付宝认证账户
	 */
	private void startAccountCheck() {
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(PayGoActivity.this);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();
				Message msg = new Message();
				msg.what = MSG_CHECK_ACCOUNT;
				msg.obj = isExist;
				handler.sendMessage(msg);
			}
		};
		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}

	/**
	 * Creates a throwaway PayTask just to read the Alipay version for the log.
	 */
	private String getPayVersion() {
		return new PayTask(this).getVersion();
	}
	
	
}
