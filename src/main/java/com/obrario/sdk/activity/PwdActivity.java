/*
 * Drives one screen in two modes chosen by the "title" extra: changing the current user's
 * password, or resetting it with an SMS code sent to a mobile number. onCreate inflates the layout
 * for the current orientation, finds views by resource name through ResourceUtil, shows one of the
 * two form layouts and sends every click through onClick. The change form is checked locally and
 * passed to UserApi.changePassword with the session id and username from StorageSP. The reset form
 * first requests a code, locking its button with a SendCodeTimer countdown, and then calls
 * UserApi.findPassword.
 */
package com.obrario.sdk.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obrario.sdk.InitData;
import com.obrario.sdk.KWActManage;
import com.obrario.sdk.bean.UserResult;
import com.obrario.sdk.biz.UserApi;
import com.obrario.sdk.dao.StorageSP;
import com.obrario.sdk.util.InputValidator;
import com.obrario.sdk.util.LogUtil;
import com.obrario.sdk.util.ResourceUtil;
import com.obrario.sdk.util.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 修改密码 / 找回密码
 */
public class PwdActivity extends Activity implements OnClickListener {
	/**
	 * Tag for the response log written in requestCode.
	 */
	private static String logTag = "PwdAboutAct";
	private LinearLayout backLayout, changePwdLayout, resetPwdLayout;
	private TextView backGameView, titleView, getCodeView, usernameView;
	private EditText newPwdResetInput, newPwdInput, oldPwdInput, mobileInput, codeInput, confirmPwdInput;
	private Button submitButton, resetButton;
	/**
	 * Left null until the first code request, then replaced by a new instance on each request;
	 * onDestroy cancels whichever instance is current.
	 */
	SendCodeTimer codeTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Picks the landscape or portrait layout by resource name; both layouts must define every
		// view id looked up below, since each result is cast and used directly.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(ResourceUtil.getResourceId(getApplication(), "layout", "act_land_pwd"));
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(ResourceUtil.getResourceId(getApplication(), "layout", "act_port_pwd"));
		}
		KWActManage.addActivity(this);

		changePwdLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "linear1"));
		oldPwdInput = (EditText) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "et_old_pwd"));
		newPwdInput = (EditText) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "et_new_pwd"));
		confirmPwdInput = (EditText) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "et_queren"));
		submitButton = (Button) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "bt_submit"));

		resetPwdLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "linear2"));
		mobileInput = (EditText) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "et_mobile"));
		getCodeView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "tv_get_code"));
		codeInput = (EditText) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "et_code"));
		newPwdResetInput = (EditText) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "et_new_pwd1"));
		resetButton = (Button) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "bt_submit1"));

		backLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "ll_page_up"));
		titleView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "tv_title"));
		backGameView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "tv_back_game"));
		backLayout.setOnClickListener(this);
		backGameView.setOnClickListener(this);
		// The title text is both shown and used as the mode switch, so callers must pass exactly
		// "修改密码" or "找回密码"; SecurityActivity passes the first.
		String title = getIntent().getStringExtra("title");
		titleView.setText(title);
		if (title.equals("修改密码")) {
			changePwdLayout.setVisibility(View.VISIBLE);
			resetPwdLayout.setVisibility(View.GONE);
			usernameView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "tv_username"));
			// The stored user map is read here only to display the account name; changePassword
			// reads it again at submit time.
			usernameView.setText("账号：" + new StorageSP().getCurrentUserInfo(PwdActivity.this).get("username"));
		} else if (title.equals("找回密码")) {
			changePwdLayout.setVisibility(View.GONE);
			resetPwdLayout.setVisibility(View.VISIBLE);
			// In reset mode the back-to-game view is hidden but relabelled "返回登录"; onClick checks
			// that label to decide that the view only closes this screen.
			backGameView.setVisibility(View.GONE);
			backGameView.setText("返回登录");
		}
		submitButton.setOnClickListener(this);
		getCodeView.setOnClickListener(this);
		resetButton.setOnClickListener(this);
	}

	// 初始化组件
	private void initViews() {
		// Repeats the view lookup, listener wiring and mode selection of onCreate; setContentView
		// must have run first, or every findViewById returns null.
		changePwdLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "linear1"));
		oldPwdInput = (EditText) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "et_old_pwd"));
		newPwdInput = (EditText) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "et_new_pwd"));
		confirmPwdInput = (EditText) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "et_queren"));
		submitButton = (Button) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "bt_submit"));

		resetPwdLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "linear2"));
		mobileInput = (EditText) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "et_mobile"));
		getCodeView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "tv_get_code"));
		codeInput = (EditText) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "et_code"));
		newPwdResetInput = (EditText) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "et_new_pwd1"));
		resetButton = (Button) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "bt_submit1"));

		backLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "ll_page_up"));
		titleView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "tv_title"));
		backGameView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "tv_back_game"));
		backLayout.setOnClickListener(this);
		backGameView.setOnClickListener(this);
		String title = getIntent().getStringExtra("title");
		titleView.setText(title);
		if (title.equals("修改密码")) {
			changePwdLayout.setVisibility(View.VISIBLE);
			resetPwdLayout.setVisibility(View.GONE);
			usernameView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "tv_username"));
			usernameView.setText("账号：" + new StorageSP().getCurrentUserInfo(PwdActivity.this).get("username"));
		} else if (title.equals("找回密码")) {
			changePwdLayout.setVisibility(View.GONE);
			resetPwdLayout.setVisibility(View.VISIBLE);
			backGameView.setVisibility(View.GONE);
			backGameView.setText("返回登录");
		}
		submitButton.setOnClickListener(this);
		getCodeView.setOnClickListener(this);
		resetButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// These are separate ifs rather than else-ifs, but a view matches at most one field, so
		// each click runs a single action.
		if (v == backLayout) {
			finish();
		}
		if (v == backGameView) {
			// The label set in reset mode means only this activity closes; otherwise
			// KWActManage.finishSdkAll is called, the same manager onCreate registered this
			// activity with.
			if ("返回登录".equals(backGameView.getText().toString())) {
				finish();
			} else {
				KWActManage.finishSdkAll();
			}
		}
		if (v == submitButton) {
			changePassword();
		}
		if (v == getCodeView) {
			requestCode();
		}
		if (v == resetButton) {
			resetPassword();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its onTick and onFinish no longer update views of a destroyed
		// activity.
		if (codeTimer != null) {
			codeTimer.cancel();
		}
	}

	/**
	 * 验证码倒计时
	 */
	final class SendCodeTimer extends CountDownTimer {
		public SendCodeTimer() {
			// Counts down 60000 ms with a tick every 1000 ms, about 60 ticks before onFinish.
			super(60000, 1000);
		}

		@Override
		public void onFinish() {
			// Unlocks the code button and the mobile field; requestCode also calls this directly
			// when a request fails, to unlock before the countdown ends.
			mobileInput.setEnabled(true);
			getCodeView.setText("重新获取验证码");
			getCodeView.setClickable(true);
			getCodeView.setBackgroundColor(Color.parseColor("#4EB84A"));
		}

		@Override
		public void onTick(long milliseconds) {
			// Every tick keeps the view unclickable and shows whole seconds by integer division,
			// e.g. 42500 ms gives "42秒后重新发送".
			getCodeView.setBackgroundColor(Color.parseColor("#ed5565"));
			getCodeView.setClickable(false);
			getCodeView.setText(milliseconds / 1000 + "秒后重新发送");
			getCodeView.setTextColor(Color.parseColor("#ffffff"));
			getCodeView.setTextSize(12);
		}

	}

	// 请求验证码
	private void requestCode() {
		String mobileNum = mobileInput.getText().toString();
		if (!InputValidator.validateMobile(PwdActivity.this, mobileNum)) {
			// Runs only when validateMobile returns false. The countdown starts before the request
			// is sent, so the button stays locked while the request is in flight.
			codeTimer = new SendCodeTimer();
			codeTimer.start();
			UserApi.sendVerificationCode(1, InitData.appId, mobileNum, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					// onFinish restores the button first, then cancel stops any later tick from
					// locking it again.
					codeTimer.onFinish();
					codeTimer.cancel();
					ToastUtil.showToast(PwdActivity.this, "获取验证码失败!");
				}

				@Override
				public void onSuccess(ResponseInfo<String> respinfo) {
					LogUtil.i(logTag, "getCode_agr0=" + respinfo.result);
					// Parses the body into UserResult; its result and error fields go to
					// checkResponseStatus together with the success message.
					UserResult responseObj = new Gson().fromJson(respinfo.result, UserResult.class);
					LogUtil.i("aaa", responseObj.getResult());
					if (!InputValidator.checkResponseStatus(PwdActivity.this, responseObj.getResult(), "获取验证码成功",
							responseObj.getError())) {
						// A false return from checkResponseStatus unlocks the code button at once
						// so the user can retry; otherwise the countdown keeps running.
						codeTimer.onFinish();
						codeTimer.cancel();
					}
				}
			});
		}
	}

	// 重置密码
	private void resetPassword() {
		String pwdCode = codeInput.getText().toString();
		String pwdNew = newPwdResetInput.getText().toString();
		// The reset form has a single new-password field, so the same value goes to findPassword
		// as both the new password and its confirmation.
		String pwdReset = pwdNew;
		// A code made only of spaces counts as empty, but a code that passes is sent untrimmed.
		if (pwdCode.trim().isEmpty()) {
			Toast.makeText(PwdActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// Calls findPassword only when validatePassword returns false, the same rule as the
			// mobile check. The mobile number is read from the field again here, so it can differ
			// from the number the code was sent to.
			if (!InputValidator.validatePassword(PwdActivity.this, pwdNew)) {
				LogUtil.i("aaa", mobileInput.getText().toString());
				UserApi.findPassword(PwdActivity.this, InitData.appId, InitData.specialid, mobileInput.getText()
						.toString(), pwdCode, pwdNew, pwdReset);
			}
		}
	}

	// 修改密码
	private void changePassword() {
		String oldPwd = oldPwdInput.getText().toString();
		String newPwd = newPwdInput.getText().toString();
		String confirmPwd = confirmPwdInput.getText().toString();
		// Each password must get false from validatePassword for the form to continue; because of
		// &&, the new password is not checked when the old one already returns true.
		if (!InputValidator.validatePassword(PwdActivity.this, oldPwd)
				&& !InputValidator.validatePassword(PwdActivity.this, newPwd)) {
			// The confirmation must match exactly, with no trimming, so "abc123" and "abc123 " are
			// rejected.
			if (!newPwd.equals(confirmPwd)) {
				ToastUtil.showToast(PwdActivity.this, "两次输入密码不一致");
			} else {
				UserApi userApi = new UserApi();
				// The session id and username come from StorageSP when the button is pressed,
				// through two separate reads of the stored user map.
				userApi.changePassword(PwdActivity.this, InitData.appId, InitData.specialid,
						new StorageSP().getCurrentUserInfo(PwdActivity.this).get("sessionid"),
						new StorageSP().getCurrentUserInfo(PwdActivity.this).get("username"), oldPwd, newPwd,
						confirmPwd);
			}
		}
	}

}
