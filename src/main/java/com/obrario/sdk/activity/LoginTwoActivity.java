/*
 * Shows the remembered account and lets the user sign in with it, switch to the manual
 * LoginActivity, or toggle an auto-login preference. The account shown and the one logged in are
 * both taken from SaveUserDB, using the current user or else the getCurrDB record. The auto-login
 * flag is the boolean "autologin" in the private preferences file "loginment". It is read at start
 * to pick the checkbox icon and rewritten on each toggle. Back asks before closing every tracked
 * activity.
 */
package com.obrario.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obrario.sdk.InitData;
import com.obrario.sdk.KWActManage;
import com.obrario.sdk.biz.UserApi;
import com.obrario.sdk.dao.SaveUserDB;
import com.obrario.sdk.dao.User;
import com.obrario.sdk.util.DialogUtil;
import com.obrario.sdk.util.ResourceUtil;

/**
 * 显示已登录账户的登录界面，可设置自动登录
 * 
 */
public class LoginTwoActivity extends Activity implements View.OnClickListener {
	private TextView tvRecord;
	private Button btLogin;
	private TextView tvChangeUser;
	private TextView tvCheckAuto;
	private Resources resources;
	private Drawable checkedDrawable;
	private Drawable uncheckedDrawable;
	/**
	 * Copy of the stored flag; the toggle rereads the preference before flipping, so the file, not
	 * this field, decides the next state.
	 */
	private boolean autoLogin;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(getApplication(), "layout", "act_login_two"));
		KWActManage.addActivity(LoginTwoActivity.this);
		tvRecord = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "id", "tv_record"));
		btLogin = (Button) findViewById(ResourceUtil.getResId(getApplication(), "id", "bt_login"));
		tvCheckAuto = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "id", "tv_check_auto"));
		tvChangeUser = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "id", "tv_change_user"));
		btLogin.setOnClickListener(this);
		tvChangeUser.setOnClickListener(this);
		// The label falls back to getCurrDB; with neither record it keeps its layout text.
		User curr = new SaveUserDB().getCurrInfo(LoginTwoActivity.this);

		if (curr != null) {

			tvRecord.setText("已登录账户:" + curr.getUsername());
		} else {
			User curr_db = new SaveUserDB().getCurrDB(LoginTwoActivity.this);
			if (curr_db != null) {
				tvRecord.setText("已登录账户:" + curr_db.getUsername());
			}
		}
		// 获取自动登录保存值
		prefs = getSharedPreferences("loginment", Context.MODE_PRIVATE);
		autoLogin = prefs.getBoolean("autologin", false);
		resources = getResources();
		checkedDrawable = resources.getDrawable(ResourceUtil.getResId(getApplication(), "drawable", "ic_check_true"));
		uncheckedDrawable = resources.getDrawable(ResourceUtil.getResId(getApplication(), "drawable", "ic_check_false"));
		// setCompoundDrawables draws with the bounds a drawable already has, so both icons are
		// sized to their minimum dimensions here before use.
		checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
		uncheckedDrawable.setBounds(0, 0, uncheckedDrawable.getMinimumWidth(), uncheckedDrawable.getMinimumHeight());
		if (autoLogin) {
			tvCheckAuto.setCompoundDrawables(checkedDrawable, null, null, null);
		} else {
			tvCheckAuto.setCompoundDrawables(uncheckedDrawable, null, null, null);
		}
		tvCheckAuto.setOnClickListener(this);
	}

	/**
	 * Repeats onCreate's setup; each call reloads the preference and drawables and sets the
	 * listeners again.
	 */
	private void initViews() {
		tvRecord = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "id", "tv_record"));
		btLogin = (Button) findViewById(ResourceUtil.getResId(getApplication(), "id", "bt_login"));
		tvCheckAuto = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "id", "tv_check_auto"));
		tvChangeUser = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "id", "tv_change_user"));
		btLogin.setOnClickListener(this);
		tvChangeUser.setOnClickListener(this);
		User curr = new SaveUserDB().getCurrInfo(LoginTwoActivity.this);

		if (curr != null) {

			tvRecord.setText("已登录账户:" + curr.getUsername());
		} else {
			User curr_db = new SaveUserDB().getCurrDB(LoginTwoActivity.this);
			if (curr_db != null) {
				tvRecord.setText("已登录账户:" + curr_db.getUsername());
			}
		}
		// 获取自动登录保存值
		prefs = getSharedPreferences("loginment", Context.MODE_PRIVATE);
		autoLogin = prefs.getBoolean("autologin", false);
		resources = getResources();
		checkedDrawable = resources.getDrawable(ResourceUtil.getResId(getApplication(), "drawable", "ic_check_true"));
		uncheckedDrawable = resources.getDrawable(ResourceUtil.getResId(getApplication(), "drawable", "ic_check_false"));
		checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
		uncheckedDrawable.setBounds(0, 0, uncheckedDrawable.getMinimumWidth(), uncheckedDrawable.getMinimumHeight());
		if (autoLogin) {
			tvCheckAuto.setCompoundDrawables(checkedDrawable, null, null, null);
		} else {
			tvCheckAuto.setCompoundDrawables(uncheckedDrawable, null, null, null);
		}
		tvCheckAuto.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == btLogin) {// 登录
			// The user is looked up again at click time in the same order as the label; with
			// neither record saved the click does nothing, and this screen stays open after the
			// call.
			User user = new SaveUserDB().getCurrInfo(LoginTwoActivity.this);
			if(user==null){
				user = new SaveUserDB().getCurrDB(LoginTwoActivity.this);
			}
			if (user != null) {
				UserApi.login(LoginTwoActivity.this, InitData.appId, InitData.specialid, user.getUsername(), user.getPassword());
			}
		}
		if (v == tvChangeUser) {// 更换用户
			// Manual login replaces this screen; finish keeps Back from returning here.
			startActivity(new Intent(LoginTwoActivity.this, LoginActivity.class));
			finish();
		}
		if (v == tvCheckAuto) {// 自动登录
			// Stored true unchecks the box and writes false; stored false or absent checks it and
			// writes true. prefs and this editor use the same "loginment" file, and commit writes
			// before returning, so the next click reads the new value.
			autoLogin = prefs.getBoolean("autologin", false);
			SharedPreferences.Editor editor = getSharedPreferences("loginment", Context.MODE_PRIVATE).edit();
			if (autoLogin) {
				tvCheckAuto.setCompoundDrawables(uncheckedDrawable, null, null, null);
				editor.putBoolean("autologin", false);
				editor.commit();
			} else {
				tvCheckAuto.setCompoundDrawables(checkedDrawable, null, null, null);
				editor.putBoolean("autologin", true);
				editor.commit();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the quit dialog; its listener calls finishSdkAll then exit, and the method
		// returns false for every key without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogUtil.dialog(LoginTwoActivity.this, "是否退出游戏?", "确定", "继续", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					KWActManage.finishSdkAll();
					KWActManage.exit(LoginTwoActivity.this);
				}
			});
		}
		return false;
	}
}
