/*
 * Starts a payment in two steps. startPay checks for a live network, shows a spinner, builds the
 * pre-sign message and hands a URL-encoded paydata form to SignTask. SignTask posts the form to
 * the signing URL off the main thread, then back on it passes the message plus the returned
 * signature to BramelioPlugin.pay. The static fields carry the activity, dialog and message
 * between the two steps, so a later startPay replaces them.
 */
package com.obrario.sdk.gopay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.widget.Toast;

import com.bramelio.plugin.api.BramelioPlugin;
import com.bramelio.plugin.utils.MerchantTools;
import com.bramelio.plugin.utils.PreSignMessageUtil;
import com.obrario.sdk.util.HttpUtil;
import com.obrario.sdk.util.LogUtil;
import com.obrario.sdk.util.ResourceUtil;

/**
 * 支付逻辑：获取签名后调起支付插件
 */
public final class PayLauncher {
	private static ProgressDialog progressDialog;
	private static String preSignMessage;
	/**
	 * Signing endpoint that receives the paydata form; its reply is appended to the pre-sign
	 * message.
	 */
	private static final String SIGN_URL = "https://pay.example/sign.php";
	private static Activity activity;

	/**
	 * 启动支付方法
	 * @param flag 支付方式标识
	 * @param act 活动状态，依赖注入
	 * @param preSign 支付详细请求参数
	 */
	public static void startPay(String flag, final Activity act,
			PreSignMessageUtil preSign) {
		activity = act;
		ConnectivityManager connectivityManager = (ConnectivityManager) act
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// With no network, the user is offered the wireless settings and no signing request is
		// sent.
		if (info == null || !info.isConnected()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(act);
			builder.setIcon(ResourceUtil.getResId(act.getApplication(), "drawable",
					"ic_launcher"));
			builder.setTitle("网络状态");
			builder.setMessage("没有可用网络,是否进入设置面板");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(
							Settings.ACTION_WIRELESS_SETTINGS);
					act.startActivity(intent);
				}
			});
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int which) {
					Toast.makeText(act, "联网失败", Toast.LENGTH_SHORT).show();
				}
			});
			builder.create().show();
		} else {
			progressDialog = new ProgressDialog(act);
			progressDialog.setTitle("进度提示-商户提示框");
			progressDialog.setMessage("获取签名中...");
			// Not cancellable, so the dialog stays up until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();

			// 获取待签名信息
			preSign.payChannelType = flag;
			// payChannelType is set before generatePreSignMessage so that the chosen channel flag
			// goes into the message.
			preSignMessage = preSign.generatePreSignMessage();
			LogUtil.i("待签名字符串", preSignMessage);
			new SignTask().execute(new String[] { "paydata="
					+ MerchantTools.urlEncode(preSignMessage) });
		}
	}

	public static final class SignTask extends AsyncTask {

		@Override
		protected final Object doInBackground(Object... params) {
			String needcheckmsg = ((String[]) params)[0];
			LogUtil.i("发送给服务器", needcheckmsg);
			String checkvalue = HttpUtil.post(SIGN_URL, needcheckmsg);// 调用后台的签名地址
			// Joins the original message and the server's reply with "&"; for example, message
			// "a=1" and reply "sign=x" give "a=1&sign=x".
			return preSignMessage + "&" + checkvalue;

		}

		@Override
		protected final void onPostExecute(Object result) {
			String signmessage = (String) result;
			super.onPostExecute(signmessage);
			// Runs on the main thread, so the dialog is dismissed and the plugin is started from
			// the activity saved in startPay.
			progressDialog.dismiss();
			LogUtil.i("收到的请求信息", signmessage);
			// 可以设置支付的加载界面内容
			BramelioPlugin.setPayLoading(null);
			BramelioPlugin.pay(activity, signmessage);

		}

	}
}
