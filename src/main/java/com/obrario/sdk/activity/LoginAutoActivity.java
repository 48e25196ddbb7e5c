/*
 * Greets the saved current user by name and, 2000 ms later, logs in with that user's stored
 * username and password. The switch button can stop this: it sets loginState to 0, calls onQiehuan
 * on the SDK's login callback and finishes. The delayed task sees the 0 and returns without
 * logging in. onKeyDown returns false for every key without calling super.
 */
package com.obrario.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obrario.sdk.InitData;
import com.obrario.sdk.KWActManage;
import com.obrario.sdk.KWSdk;
import com.obrario.sdk.biz.UserApi;
import com.obrario.sdk.dao.SaveUserDB;
import com.obrario.sdk.dao.User;
import com.obrario.sdk.util.ResourceUtil;

/**
 * 自动登录界面
 * 
 */
public class LoginAutoActivity extends Activity {

	private Button btSwitch;
	private TextView tvWelcome;
	String username;
	String password;
	/**
	 * Only -1 and 0 are ever assigned; the delayed task tests for 0 alone.
	 */
	byte loginState = -1; // 0 表示手动切换了账号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(getApplication(), "layout", "act_login_auto"));
		KWActManage.addActivity(LoginAutoActivity.this);
		tvWelcome = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "id", "tv_wel"));
		btSwitch = (Button) findViewById(ResourceUtil.getResId(getApplication(), "id", "bt_qiehuan"));

		// With no current user, username and password stay null, the greeting shows "null", and
		// the delayed login still runs with both null.
		User curr = new SaveUserDB().getCurrInfo(LoginAutoActivity.this);

		if (curr != null) {
			username = curr.getUsername();
			password = curr.getPassword();
		}
		tvWelcome.setText("欢迎您：" + username);
		btSwitch.setOnClickListener(new View.OnClickListener() {

			// 切换账号
			@Override
			public void onClick(View v) {
				loginState = 0;// 手动选择了切换账号,标识值为0
				KWSdk.getInstance().getLoginCallback().onQiehuan();
				finish();
			}
		});
		// The Handler is created on the main thread, so run executes there. finish() in the switch
		// handler does not remove this callback, which is why run checks loginState first.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (loginState == 0) {
					return;
				}
				loginState = -1;
				UserApi.login(LoginAutoActivity.this, InitData.appId, InitData.specialid, username, password);
				finish();
			}
		}, 2000);
	}

	/**
	 * Repeats onCreate's binding, greeting, switch listener and delayed login; each call posts one
	 * more 2000 ms login task.
	 */
	private void loadUserInfo() {
		tvWelcome = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "id", "tv_wel"));
		btSwitch = (Button) findViewById(ResourceUtil.getResId(getApplication(), "id", "bt_qiehuan"));

		User curr = new SaveUserDB().getCurrInfo(LoginAutoActivity.this);

		if (curr != null) {
			username = curr.getUsername();
			password = curr.getPassword();
		}
		tvWelcome.setText("欢迎您：" + username);
		btSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginState = 0;// 手动选择了切换账号,标识值为0
				KWSdk.getInstance().getLoginCallback().onQiehuan();
				finish();
			}
		});
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (loginState == 0) {
					return;
				}
				loginState = -1;
				UserApi.login(LoginAutoActivity.this, InitData.appId, InitData.specialid, username, password);
				finish();
			}
		}, 2000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
