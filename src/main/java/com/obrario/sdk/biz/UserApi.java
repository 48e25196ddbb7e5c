/*
 * Wraps the account and messaging calls of a remote member service, sending each one as a signed
 * form POST through xUtils HttpUtils. Every method first puts the request fields into a TreeMap
 * and passes it with InitData.appKey to SignGenerator.generateSign. It then posts the resulting
 * sign together with those fields. Some methods hand the response to a caller-supplied
 * RequestCallBack. The others parse the JSON with Gson and update the locally stored current user
 * (StorageSP) or the saved-account list (SaveUserDB), report through KWSdk's login callback, show
 * a toast and start or finish SDK screens.
 */
package com.obrario.sdk.biz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obrario.sdk.InitData;
import com.obrario.sdk.KWActManage;
import com.obrario.sdk.KWSdk;
import com.obrario.sdk.ResultCallback;
import com.obrario.sdk.activity.CenterActivity;
import com.obrario.sdk.activity.LoginActivity;
import com.obrario.sdk.bean.AffcheResult;
import com.obrario.sdk.bean.GeneralizeResult;
import com.obrario.sdk.bean.UserResult;
import com.obrario.sdk.dao.SaveUserDB;
import com.obrario.sdk.dao.StorageSP;
import com.obrario.sdk.util.InputValidator;
import com.obrario.sdk.util.LogUtil;
import com.obrario.sdk.util.NetworkUtil;
import com.obrario.sdk.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * 用户账号接口
 */
@SuppressLint("ShowToast")
public final class UserApi {

	/**
	 * Shared parser for the callbacks of the instance methods; the static methods cannot reach it
	 * and build their own Gson inside their callbacks.
	 */
	private Gson gson = new Gson();
	/**
	 * Set by loadSpreadUrl and read only when its response arrives, so a second call made before
	 * the first reply replaces it and both replies go to the newer callback.
	 */
	private ResultCallback callback;

	/**
	 * 显示网络不可用提示
	 */
	private static void showErrorOrLogin(final Context context, String cause) {
		// When NetworkUtil reports a connection, this opens LoginActivity and toasts a fixed
		// message; without one it toasts the caller's cause text instead, so the caller chooses
		// only the offline message.
		if (NetworkUtil.isNetworkAvailable(context)) {
			// 跳转到登陆界面
			context.startActivity(new Intent(context, LoginActivity.class));
			ToastUtil.show(context, "\u672a\u8fde\u63a5\u7f51\u7edc");
		} else {
			ToastUtil.show(context, cause);
		}
	}

	/**
	 * 用户登陆
	 */
	@SuppressLint("ShowToast")
	public static void login(final Context context, String appId,
			String specialid, final String username, final String password) {
		// TreeMap keeps its keys in ascending order, so the field set given to generateSign has
		// the same key order whatever order the puts run in.
		TreeMap<String, String> tmpMap = new TreeMap<>();
		tmpMap.put("appId", appId);
		tmpMap.put("specialid", specialid);
		tmpMap.put("username", username);
		tmpMap.put("password", password);
		// The signature covers these four fields; if a field is added to the body without also
		// being added to this map, it goes unsigned.
		String sign = SignGenerator.generateSign(InitData.appKey, tmpMap);
		LogUtil.i("login", "sign=" + sign);
		// 创建HttpUtils对象
		HttpUtils httpUtils = new HttpUtils();
		// 创建RequestParams对象
		RequestParams params = new RequestParams();
		// 添加请求参数
		params.addBodyParameter("sign", sign);
		// appId and specialid in the body come from InitData, not from the method arguments that
		// went into the signature map.
		params.addBodyParameter("appId", InitData.appId);
		params.addBodyParameter("specialid", InitData.specialid);
		params.addBodyParameter("username", username);
		params.addBodyParameter("password", password);
		// send returns at once; the callback below runs after the server answers, so callers get
		// no result from login itself, only through KWSdk's login callback.
		httpUtils.send(HttpMethod.POST, "https://www.sdkhost.example/index.php?m=member&c=android2&a=login", params,
				new RequestCallBack<String>() {
					// A transport failure (no HTTP response) toasts through showErrorOrLogin and
					// reports failure to the SDK's login callback.
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.i("login", "login_onFailure");
						showErrorOrLogin(context, "\u767b\u5f55\u5931\u8d25!");
						KWSdk.getInstance().getLoginCallback().onFailure();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.i("login", "info=" + responseInfo.result);
						// The stored current user is cleared before the reply is even parsed, so a
						// rejected login also leaves no user logged in locally.
						new StorageSP().clearCurrentUserinfo(context);
						Gson gson = new Gson();
						UserResult userResult = gson.fromJson(responseInfo.result,
								UserResult.class);
						LogUtil.i("login", "error=" + userResult.getError());
						// 如果登陆成功，则把账号保存到本地
						if (InputValidator.checkResponseStatus(context,
								userResult.getResult(), "\u767b\u5f55\u6210\u529f",
								userResult.getError())) {
							// The response counts as a success only when checkResponseStatus
							// accepts result. In that case the credentials the user typed are
							// saved for later logins, and the server's profile becomes the current
							// user.
							new SaveUserDB()
									.addUserSave(context, username, password);
							// Seven profile values from the server's userInfo object are stored in
							// this argument order: username, mobile, userid, amount, sessionid,
							// headimg, title.
							new StorageSP().saveCurrentUserInfo(
									context,
									userResult.getUserInfo().getUsername(),
									userResult.getUserInfo().getMobile(),
									userResult.getUserInfo().getUserid(),
									userResult.getUserInfo().getAmount(),
									userResult.getUserInfo().getSessionid(),
									userResult.getUserInfo().getHeadimg(),
									userResult.getUserInfo().getTitle());
							// The game is told of the login before finishSdkAll runs, so listeners
							// see the stored user info already in place.
							KWSdk.getInstance().getLoginCallback().onSuccess();
							KWActManage.finishSdkAll();
						} else {
							// A reply that checkResponseStatus rejects still reports failure to
							// the SDK's login callback, so every login reports exactly one
							// outcome.
							KWSdk.getInstance().getLoginCallback().onFailure();
						}
					}
				});
	}

	/**
	 * 快速、自动注册
	 */
	@SuppressLint("ShowToast")
	public static void quickRegister(final Context context,
			final String username, final String password) {
		// Unlike login, both the signature map and the body take appId and specialid from
		// InitData, so the signed and sent values agree.
		TreeMap<String, String> tmpMap = new TreeMap<>();
		tmpMap.put("specialid", InitData.specialid);
		tmpMap.put("appId", InitData.appId);
		tmpMap.put("username", username);
		tmpMap.put("password", password);
		String sign = SignGenerator.generateSign(InitData.appKey, tmpMap);
		LogUtil.i("quick", "sign=" + sign);
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("appId", InitData.appId);
		params.addBodyParameter("specialid", InitData.specialid);
		params.addBodyParameter("username", username);
		params.addBodyParameter("password", password);

		utils.send(HttpMethod.POST, "https://www.sdkhost.example/index.php?m=member&c=android2&a=register",
				params, new RequestCallBack<String>() {
					// Same failure handling as login: a toast through showErrorOrLogin plus a
					// failure report to the login callback.
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.i("quick", "onFailure");
						showErrorOrLogin(context, "\u767b\u5f55\u5931\u8d25!");
						KWSdk.getInstance().getLoginCallback().onFailure();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.i("quickRegister", responseInfo.result);
						// As in login, the current user is cleared first, so a failed registration
						// leaves nobody logged in.
						new StorageSP().clearCurrentUserinfo(context);
						LogUtil.i("quick", "result=" + responseInfo.result);
						Gson gson = new Gson();
						UserResult userResult = gson.fromJson(responseInfo.result,
								UserResult.class);
						LogUtil.i("quick", "getError=" + userResult.getError());
						// Null messages are passed here, and the server's own error text is
						// toasted at the end instead.
						if (InputValidator.checkResponseStatus(context,
								userResult.getResult(), null, null)) {
							new SaveUserDB()
									.addUserSave(context, username, password);
							// The registration reply is stored with an empty mobile, an amount of
							// "0" and an empty head image, since only username, userid, sessionid
							// and title come from the server.
							new StorageSP().saveCurrentUserInfo(
									context,
									userResult.getUserInfo().getUsername(), "",
									userResult.getUserInfo().getUserid(), "0",
									userResult.getUserInfo().getSessionid(), "",
									userResult.getUserInfo().getTitle());
							KWSdk.getInstance().getLoginCallback().onSuccess();
							KWActManage.finishSdkAll();
						} else {
							KWSdk.getInstance().getLoginCallback().onFailure();
						}
						// This toast runs on both branches, showing the server's error field after
						// success as well as after failure.
						ToastUtil.show(context, userResult.getError());
					}
				});
	}

	/**
	 * 手机快速、自动注册
	 */
	@SuppressLint("ShowToast")
	public static void mobileQuickRegister(final Context context,
			String appId, String specialid, String mobileNumber) {
		// The phone number fills both the username and mobile fields, in the signature map and in
		// the body alike.
		TreeMap<String, String> tmpMap = new TreeMap<>();
		tmpMap.put("appId", appId);
		tmpMap.put("specialid", specialid);
		tmpMap.put("username", mobileNumber);
		tmpMap.put("mobile", mobileNumber);
		String sign = SignGenerator.generateSign(InitData.appKey, tmpMap);
		LogUtil.i("tel", "sign=" + sign);

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("appId", appId);
		params.addBodyParameter("specialid", specialid);
		params.addBodyParameter("username", mobileNumber);
		params.addBodyParameter("mobile", mobileNumber);
		httpUtils.send(HttpMethod.POST, "http://www.sdkhost.example/index.php?m=member&c=android2&a=mobilefastRegister",
				params, new RequestCallBack<String>() {

					// Same transport-failure handling as the other registration calls.
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.i("tel", "onFailure");
						showErrorOrLogin(context, "\u767b\u5f55\u5931\u8d25!");
						KWSdk.getInstance().getLoginCallback().onFailure();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.i("tel", "result=" + responseInfo.result);
						new StorageSP().clearCurrentUserinfo(context);
						Gson gson = new Gson();
						UserResult userResult = gson.fromJson(responseInfo.result,
								UserResult.class);
						LogUtil.i("tel", "getError=" + userResult.getError());
						// No SaveUserDB entry is written here, because this flow has no password
						// to remember.
						if (InputValidator.checkResponseStatus(context,
								userResult.getResult(), null, null)) {
							// The server's username is stored twice, as both the username and the
							// mobile, with empty amount and head image.
							new StorageSP().saveCurrentUserInfo(
									context,
									userResult.getUserInfo().getUsername(),
									userResult.getUserInfo().getUsername(),
									userResult.getUserInfo().getUserid(), "",
									userResult.getUserInfo().getSessionid(), "",
									userResult.getUserInfo().getTitle());
							KWSdk.getInstance().getLoginCallback().onSuccess();
							KWActManage.finishSdkAll();
						} else {
							KWSdk.getInstance().getLoginCallback().onFailure();
						}
						ToastUtil.show(context, userResult.getError());
					}
				});
	}

	/**
	 * Fires a verification-code request and leaves all response handling to rcb. codeState selects
	 * which of the two endpoints is called.
	 */
	public static void sendVerificationCode(int codeState, String appId,
			String mobile, RequestCallBack<String> rcb) {
		TreeMap<String, String> tmpMap = new TreeMap<>();
		tmpMap.put("appId", appId);
		tmpMap.put("mobile", mobile);
		String sign = SignGenerator.generateSign(InitData.appKey, tmpMap);
		LogUtil.i("tel", "sign=" + sign);

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("appId", appId);
		params.addBodyParameter("mobile", mobile);
		String url = null;
		// For example, codeState 2 posts to sendMsg and 1 posts to sendMsg3; any other value such
		// as 0 leaves url null.
		switch (codeState) {
		case 2:
			url = "http://www.sdkhost.example/index.php?m=member&c=android2&a=sendMsg";
			break;
		case 1:
			url = "http://www.sdkhost.example/index.php?m=member&c=android2&a=sendMsg3";
			break;
		default:
			break;
		}
		// With a null url nothing is sent, so rcb is never called back and the caller gets no
		// signal at all.
		if (url != null)
			httpUtils.send(HttpMethod.POST, url, params, rcb);
	}

	/**
	 * Posts a received code (encrypt) together with the user's session, mobile and username, and
	 * leaves the reply to rcb.
	 */
	private static void checkVerificationCode(String sessionid,
			String username, String mobile, String encrypt,
			RequestCallBack<String> rcb) {
		TreeMap<String, String> treeMap = new TreeMap<>();
		treeMap.put("username", username);
		treeMap.put("sessionid", sessionid);
		treeMap.put("mobile", mobile);
		treeMap.put("encrypt", encrypt);
		String sign = SignGenerator.generateSign(InitData.appKey, treeMap);
		LogUtil.i("bind", "sign=" + sign);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("username", username);
		params.addBodyParameter("sessionid", sessionid);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("encrypt", encrypt);
		httpUtils.send(HttpMethod.POST, "http://www.sdkhost.example/index.php?m=member&c=android2&a=checkmsg", params, rcb);

	}

	/**
	 * 绑定手机
	 */
	@SuppressLint("ShowToast")
	public void bindMobile(final Context context, String appId,
			String specialid, String sessionid, String username,
			final String mobile, String encrypt) {
		// Sends the new mobile with the code in encrypt. On an accepted reply it updates the
		// stored mobile and opens CenterActivity.
		TreeMap<String, String> treeMap = new TreeMap<>();
		treeMap.put("appId", appId);
		treeMap.put("specialid", specialid);
		treeMap.put("sessionid", sessionid);
		treeMap.put("username", username);
		treeMap.put("mobile", mobile);
		treeMap.put("encrypt", encrypt);
		String sign = SignGenerator.generateSign(InitData.appKey, treeMap);
		LogUtil.i("bind", "sign=" + sign);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("appId", appId);
		params.addBodyParameter("specialid", specialid);
		params.addBodyParameter("sessionid", sessionid);
		params.addBodyParameter("username", username);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("encrypt", encrypt);
		httpUtils.send(HttpMethod.POST, "http://www.sdkhost.example/index.php?m=member&c=android2&a=mobilechange", params,
				new RequestCallBack<String>() {
					// Parses with the shared gson field, which is why this method is an instance
					// method and needs a UserApi object.
					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						LogUtil.i("bind", "bindMobile_arg0=" + responseInfo.result);
						UserResult userResult = gson.fromJson(responseInfo.result,
								UserResult.class);
						if (InputValidator.checkResponseStatus(context,
								userResult.getResult(), null, null)) {

							// The local mobile is changed only after the server accepts, so a
							// rejected bind keeps the old number stored.
							new StorageSP().upDataUserMobile(context, mobile);
							context.startActivity(new Intent(context,
									CenterActivity.class));
						}
						ToastUtil.show(context, userResult.getError());
					}

					// Unlike the login flows, a failure here reports to no SDK callback; only a
					// toast or the login screen follows.
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.i("bind", "bindMobile_onFailure");
						showErrorOrLogin(context, "\u7ed1\u5b9a\u5931\u8d25!");
					}
				});
	}

	/**
	 * 绑定新手机
	 */
	@SuppressLint("ShowToast")
	public void bindNewMobile(final Context context, String appId,
			String specialid, String sessionid, String username,
			final String mobile) {
		// Same flow as bindMobile without the encrypt code, posted to mobileremove.
		TreeMap<String, String> treeMap = new TreeMap<>();
		treeMap.put("appId", appId);
		treeMap.put("specialid", specialid);
		treeMap.put("sessionid", sessionid);
		treeMap.put("username", username);
		treeMap.put("mobile", mobile);
		String sign = SignGenerator.generateSign(InitData.appKey, treeMap);
		LogUtil.i("bind", "sign=" + sign);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addBodyParameter("sign", sign);
		params.addBodyParameter("appId", appId);
		params.addBodyParameter("specialid", specialid);
		params.addBodyParameter("sessionid", sessionid);
		params.addBodyParameter("username", username);
		params.addBodyParameter("mobile", mobile);
		httpUtils.send(HttpMethod.POST, "http://www.sdkhost.example/index.php?m=member&c=android2&a=mobileremove", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(final ResponseInfo<String> responseInfo) {
						LogUtil.i("bind", "bindNewMobile_arg0=" + responseInfo.result);
						UserResult userResult = gson.fromJson(responseInfo.result,
								UserResult.class);
						// Success is decided by comparing result with "1" directly instead of
						// through InputValidator; a null result simply counts as failure.
						if ("1".equals(userResult.getResult())) {
							new StorageSP().upDataUserMobile(context, mobile);
							context.startActivity(new Intent(context,
									CenterActivity.class));
						}
						ToastUtil.show(context, userResult.getError());
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.i("bind", "bindNewMobile_onFailure");
						showErrorOrLogin(context, "\u7ed1\u5b9a\u5931\u8d25!");
					}
				});
	}

	/**
	 * 修改登陆密码
	 */
	@SuppressLint("ShowToast")
	public void changePassword(final Context context, String appId,
			String specialid, String sessionid, String username,
			String password, final String newpwd, String renewpwd) {
		// The signature map holds the old password, the new one and its repeat, together with the
		// session. The server receives the same seven fields as body parameters.
		TreeMap<String, String> treeMap = new TreeMap<>();
		treeMap.put("appId", appId);
		treeMap.put("specialid", specialid);
		treeMap.put("sessionid", sessionid);
		treeMap.put("username", username);
		treeMap.put("password", password);
		treeMap.put("newpwd", newpwd);
		treeMap.put("renewpwd", renewpwd);
		String sign = SignGenerator.generateSign(InitData.appKey, treeMap);
		LogUtil.i("pwdc", "sign=" + sign);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("appId", appId);
		params.addBodyParameter("specialid", specialid);
		params.addBodyParameter("sessionid", sessionid);
		params.addBodyParameter("username", username);
		params.addBodyParameter("password", password);
		params.addBodyParameter("newpwd", newpwd);
		params.addBodyParameter("renewpwd", renewpwd);

		httpUtils.send(HttpMethod.POST, "https://www.sdkhost.example/index.php?m=member&c=android2&a=modifyPassword", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.i("pwdc", "" + responseInfo.result);
						UserResult ur = gson.fromJson(responseInfo.result,
								UserResult.class);
						if (InputValidator.checkResponseStatus(context,
								ur.getResult(), null, null)) {
							// After the server accepts, the saved account entry is rewritten under
							// the same username with the new password, so later saved logins use
							// it.
							new SaveUserDB()
									.addUserSave(context, username, newpwd);
							KWActManage.finishSdkAll();
						}
						// The server's error text is always shown here through a plain Toast
						// rather than ToastUtil.
						Toast.makeText(context, ur.getError(), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.i("pwdc", "changePwdBiz_onFailure");
						showErrorOrLogin(context, "\u4fee\u6539\u5bc6\u7801\u5931\u8d25!");
					}
				});
	}


	/**
	 * 获取充值列表
	 * 
	 * @param orderListVersion
	 *            列表类型，10 或 11
	 */
	public static void getOrderList(byte orderListVersion, String appId,
			String specialid, String sessionid, String username,
			RequestCallBack<String> rcb) {
		// Requests a recharge list and passes the raw reply to rcb. orderListVersion picks the
		// endpoint.
		TreeMap<String, String> treeMap = new TreeMap<>();
		treeMap.put("specialid", specialid);
		treeMap.put("appId", appId);
		treeMap.put("username", username);
		treeMap.put("sessionid", sessionid);
		String sign = SignGenerator.generateSign(InitData.appKey, treeMap);
		LogUtil.i("cons", "sign=" + sign);

		String url = "";
		// For example, 10 selects orderlist1 and 11 selects orderlist; any other byte leaves url
		// as the empty string, and the request is still sent with it.
		if (orderListVersion == 10) {
			url = "http://www.sdkhost.example/index.php?m=member&c=android2&a=orderlist1";
		} else if (orderListVersion == 11) {
			url = "http://www.sdkhost.example/index.php?m=member&c=android2&a=orderlist";
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("appId", appId);
		params.addBodyParameter("specialid", InitData.specialid);
		params.addBodyParameter("username", username);
		params.addBodyParameter("sessionid", sessionid);
		httpUtils.send(HttpMethod.POST, url, params, rcb);

	}

	/**
	 * 找回密码
	 */
	@SuppressLint("ShowToast")
	public static void findPassword(final Context context, String appId,
			String specialid, final String mobile, String encrypt,
			String password, String repassword) {
		// Resets the password of the account tied to mobile using the code in encrypt, sending the
		// new password twice.
		TreeMap<String, String> treeMap = new TreeMap<>();
		treeMap.put("appId", appId);
		treeMap.put("specialid", specialid);
		treeMap.put("mobile", mobile);
		treeMap.put("encrypt", encrypt);
		treeMap.put("password", password);
		treeMap.put("repassword", repassword);
		String sign = SignGenerator.generateSign(InitData.appKey, treeMap);
		LogUtil.i("pwdf", "mobile=" + mobile);
		LogUtil.i("pwdf", "sign=" + sign);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("appId", appId);
		params.addBodyParameter("specialid", specialid);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("encrypt", encrypt);
		params.addBodyParameter("password", password);
		params.addBodyParameter("repassword", repassword);
		httpUtils.send(HttpMethod.POST, "https://www.sdkhost.example/index.php?m=member&c=android2&a=lookPassword", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.i("pwdf", "FindPwdBiz_onFailure");
						// showErrorOrLogin opens the login screen only while a connection is
						// reported, and the branch below opens it when none is. With an unchanged
						// network state, exactly one of the two starts LoginActivity.
						showErrorOrLogin(context, "\u627e\u56de\u5bc6\u7801\u5931\u8d25!");
						// showErrorOrLogin has opened the login screen already when there is no network
						if (!NetworkUtil.isNetworkAvailable(context)) {
							context.startActivity(new Intent(context,
									LoginActivity.class));
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.i("pwdf", "arg0=" + responseInfo.result);
						Gson gson = new Gson();
						UserResult result = gson.fromJson(responseInfo.result,
								UserResult.class);
						// Here fixed success and failure messages are passed to
						// checkResponseStatus, and the server's error text is toasted afterwards
						// as well.
						if (InputValidator.checkResponseStatus(context,
								result.getResult(), "\u6210\u529f\u627e\u56de\u5bc6\u7801", "\u627e\u56de\u5bc6\u7801\u5931\u8d25")) {
							// The SDK screens are finished and a new LoginActivity is started
							// carrying the mobile number as the "mobile" extra.
							KWActManage.finishSdkAll();
							Intent intent = new Intent(context, LoginActivity.class);
							intent.putExtra("mobile", mobile);
							context.startActivity(intent);
						}
						ToastUtil.show(context, result.getError());
					}
				});
	}

	/**
	 * Sends the current version string and leaves the upgrade answer to rcb.
	 */
	private static void checkUpgrade(String appId, String specialid,
			String version, RequestCallBack<String> rcb) {
		TreeMap<String, String> treeMap = new TreeMap<>();
		treeMap.put("appId", appId);
		treeMap.put("specialid", specialid);
		treeMap.put("version", version);
		String sign = SignGenerator.generateSign(InitData.appKey, treeMap);
		LogUtil.i("upgr", "sign=" + sign);

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("appId", appId);
		params.addBodyParameter("specialid", specialid);
		params.addBodyParameter("version", version);
		httpUtils.send(HttpMethod.POST, "http://www.sdkhost.example/index.php?m=member&c=android2&a=upgrade", params, rcb);

	}

	/**
	 * 获取公告或最新消息
	 */
	@SuppressLint("ShowToast")
	public void getAffiche(final Context context, String appId,
			String specialid) {
		// Fetches the notice and caches it; nothing is returned to the caller, who must read it
		// later from StorageSP.
		TreeMap<String, String> treeMap = new TreeMap<>();
		treeMap.put("appId", appId);
		treeMap.put("specialid", specialid);
		String sign = SignGenerator.generateSign(InitData.appKey, treeMap);
		LogUtil.i("affi", "sign=" + sign);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("appId", appId);
		params.addBodyParameter("specialid", specialid);
		httpUtils.send(HttpMethod.POST, "http://www.sdkhost.example/index.php?m=member&c=android2&a=point", params,
				new RequestCallBack<String>() {

					// A failed request only logs, so the previously cached notice is left
					// unchanged.
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.i("affi", "affiche_onFailure");
					}

					@SuppressLint("ShowToast")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.i("affi", "affiche_arg0=" + responseInfo.result);
						AffcheResult affcheResult = gson.fromJson(responseInfo.result,
								AffcheResult.class);
						// Only a result of "1" stores the notice, flagged true, with its title,
						// content and URL; any other result leaves storage unchanged.
						if ("1".equals(affcheResult.getResult())) {
							new StorageSP().saveAfficheInfo(context, true,
									affcheResult.getInfo().getTitle(),
									affcheResult.getInfo().getContent(),
									affcheResult.getInfo().getUrl());
							LogUtil.i("affiche", "affiche_title="
									+ affcheResult.getInfo().getTitle());
							LogUtil.i("affiche", "affiche_content="
									+ affcheResult.getInfo().getContent());
							LogUtil.i("affiche", "affiche_url="
									+ affcheResult.getInfo().getUrl());
						}
					}
				});
	}

	/**
	 * 获取消息列表
	 */
	public static void getMessages(String appId, String sessionid,
			String username, String count, String page,
			RequestCallBack<String> rcb) {
		// Requests one page of messages; count and page are passed as strings, signed and posted
		// unchanged, and the reply goes to rcb.
		TreeMap<String, String> treeMap = new TreeMap<>();
		treeMap.put("appId", appId);
		treeMap.put("sessionid", sessionid);
		treeMap.put("username", username);
		treeMap.put("count", count);
		treeMap.put("page", page);
		String sign = SignGenerator.generateSign(InitData.appKey, treeMap);
		LogUtil.i("newMessage", "sign=" + sign);

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("appId", appId);
		params.addBodyParameter("sessionid", sessionid);
		params.addBodyParameter("username", username);
		params.addBodyParameter("count", count);
		params.addBodyParameter("page", page);
		httpUtils.send(HttpMethod.POST, "http://www.sdkhost.example/index.php?m=member&c=android2&a=messages", params, rcb);
	}


	/**
	 * 消息已读
	 */
	public static void checkMessage(String appId, String sessionid,
			String username, String mid, RequestCallBack<String> rcb) {
		// Marks the message with id mid as read for this session; the reply goes to rcb.
		TreeMap<String, String> treeMap = new TreeMap<>();
		treeMap.put("appId", appId);
		treeMap.put("sessionid", sessionid);
		treeMap.put("username", username);
		treeMap.put("mid", mid);
		String sign = SignGenerator.generateSign(InitData.appKey, treeMap);
		LogUtil.i("newMessage", "sign=" + sign);

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("appId", appId);
		params.addBodyParameter("sessionid", sessionid);
		params.addBodyParameter("username", username);
		params.addBodyParameter("mid", mid);
		httpUtils.send(HttpMethod.POST, "http://www.sdkhost.example/index.php?m=member&c=android2&a=check_messages", params, rcb);
	}


	/**
	 * 删除用户消息
	 */
	public static void deleteMessage(String appId, String sessionid,
			String username, String id, RequestCallBack<String> rcb) {
		// Deletes the message with the given id for this session user; the reply goes to rcb.
		TreeMap<String, String> treeMap = new TreeMap<>();
		treeMap.put("appId", appId);
		treeMap.put("sessionid", sessionid);
		treeMap.put("username", username);
		treeMap.put("id", id);
		String sign = SignGenerator.generateSign(InitData.appKey, treeMap);
		LogUtil.i("newMessage", "sign=" + sign);

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("appId", appId);
		params.addBodyParameter("sessionid", sessionid);
		params.addBodyParameter("username", username);
		params.addBodyParameter("id", id);
		httpUtils.send(HttpMethod.POST, "http://www.sdkhost.example/index.php?m=member&c=android2&a=del_messages", params, rcb);
	}


	/**
	 * Asks for the number of messages for this session user and leaves the reply to rcb.
	 */
	private static void getMessageCount(String appId, String sessionid,
			String username, RequestCallBack<String> rcb) {
		TreeMap<String, String> treeMap = new TreeMap<>();
		treeMap.put("appId", appId);
		treeMap.put("sessionid", sessionid);
		treeMap.put("username", username);
		String sign = SignGenerator.generateSign(InitData.appKey, treeMap);
		LogUtil.i("newMessage", "sign=" + sign);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("appId", appId);
		params.addBodyParameter("sessionid", sessionid);
		params.addBodyParameter("username", username);
		httpUtils.send(HttpMethod.POST, "http://www.sdkhost.example/index.php?m=member&c=android2&a=message_num", params, rcb);
	}

	/**
	 * Unlike the other calls, this one posts to the pay module (m=pay) instead of member, signed
	 * with the same appKey.
	 */
	private static void reportPayActive(String appId, String sessionid,
			String specialid, String username, RequestCallBack<String> rcb) {
		TreeMap<String, String> treeMap = new TreeMap<>();
		treeMap.put("appId", appId);
		treeMap.put("sessionid", sessionid);
		treeMap.put("specialid", specialid);
		treeMap.put("username", username);
		String sign = SignGenerator.generateSign(InitData.appKey, treeMap);
		LogUtil.i("newMessage", "sign=" + sign);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("appId", appId);
		params.addBodyParameter("sessionid", sessionid);
		params.addBodyParameter("specialid", specialid);
		params.addBodyParameter("username", username);
		httpUtils.send(HttpMethod.POST, "http://www.sdkhost.example/index.php?m=pay&c=android2&a=payactive", params, rcb);
	}

	/**
	 * Takes role data from roleInfoMap by the five fixed keys roleId, roleName, roleLevel, zoneId
	 * and zoneName.
	 */
	private static void uploadRoleInfo(String appId, String specialid,
			String username, String userid,
			HashMap<String, String> roleInfoMap, RequestCallBack<String> rcb) {
		TreeMap<String, String> treeMap = new TreeMap<>();
		treeMap.put("appId", appId);
		treeMap.put("specialid", specialid);
		treeMap.put("username", username);
		treeMap.put("userid", userid);
		// A key missing from roleInfoMap yields null here and in the matching body parameter;
		// TreeMap accepts null values, so the map still builds.
		treeMap.put("roleId", roleInfoMap.get("roleId"));
		treeMap.put("roleName", roleInfoMap.get("roleName"));
		treeMap.put("roleLevel", roleInfoMap.get("roleLevel"));
		treeMap.put("zoneId", roleInfoMap.get("zoneId"));
		treeMap.put("zoneName", roleInfoMap.get("zoneName"));
		String sign = SignGenerator.generateSign(InitData.appKey, treeMap);
		LogUtil.i("newMessage", "sign=" + sign);

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("appId", appId);
		params.addBodyParameter("specialid", specialid);
		params.addBodyParameter("username", username);
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("roleId", roleInfoMap.get("roleId"));
		params.addBodyParameter("roleName", roleInfoMap.get("roleName"));
		params.addBodyParameter("roleLevel", roleInfoMap.get("roleLevel"));
		params.addBodyParameter("zoneId", roleInfoMap.get("zoneId"));
		params.addBodyParameter("zoneName", roleInfoMap.get("zoneName"));
		httpUtils.send(HttpMethod.POST, "http://www.sdkhost.example/index.php?m=member&c=android2&a=roleinfo", params, rcb);
	}

	/**
	 * 获得分享信息
	 * 
	 */
	public void loadSpreadUrl(String appId, String specialid,
			ResultCallback callback) {
		// The callback is kept in a field because the anonymous RequestCallBack reaches it through
		// UserApi.this when the reply arrives.
		this.callback = callback;
		TreeMap<String, String> treeMap = new TreeMap<>();
		treeMap.put("appId", appId);
		treeMap.put("specialid", specialid);
		String sign = SignGenerator.generateSign(InitData.appKey, treeMap);
		LogUtil.i("newMessage", "sign=" + sign);

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", sign);
		params.addBodyParameter("appId", appId);
		params.addBodyParameter("specialid", specialid);
		httpUtils.send(HttpMethod.POST, "http://www.sdkhost.example/index.php?m=member&c=android2&a=sdkSpread", params,
				new RequestCallBack<String>() {
					// Failure is only logged, so the stored callback is never invoked for this
					// request.
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.i("generalizePath", "onFailure");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("generalizePath", "" + responseInfo.result);
						GeneralizeResult result = gson.fromJson(responseInfo.result,
								GeneralizeResult.class);
						// Both values come from the res object of the reply: sdk_spread becomes
						// the first result argument and url the second.
						String what = result.getRes().getSdk_spread();
						String url = result.getRes().getUrl();
						LogUtil.i("generalizePath", "what=" + what + "---url="
								+ url);
						// The callback receives the two strings exactly as parsed; no success code
						// is checked before it is called.
						UserApi.this.callback.onResult(what, url);
					}
				});
	}

}
