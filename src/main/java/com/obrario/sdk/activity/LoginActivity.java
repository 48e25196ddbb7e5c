/*
 * Shows the account-and-password sign-in screen. The fields are first filled from SaveUserDB's
 * current user, or else from its getCurrDB record, and a non-empty "mobile" intent extra then
 * replaces the username and blanks the password. A TextWatcher on the username copies in the saved
 * password of any stored account whose name matches exactly. The drop-down icon opens a
 * PopupWindow of saved usernames, and picking one feeds that same watcher. The login button checks
 * the username length and the password through InputValidator before passing both to
 * UserApi.login; Back asks before closing every activity tracked by KWActManage.
 */
package com.obrario.sdk.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrario.sdk.InitData;
import com.obrario.sdk.KWActManage;
import com.obrario.sdk.activity.fragment.RegisterActivity;
import com.obrario.sdk.adapter.SpinnerAdapter;
import com.obrario.sdk.biz.UserApi;
import com.obrario.sdk.dao.SaveUserDB;
import com.obrario.sdk.dao.User;
import com.obrario.sdk.util.ClickThrottle;
import com.obrario.sdk.util.DialogUtil;
import com.obrario.sdk.util.InputValidator;
import com.obrario.sdk.util.LogUtil;
import com.obrario.sdk.util.ResourceUtil;
import com.obrario.sdk.util.SdkConfig;
import com.obrario.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 输入账号密码登录的界面
 * 
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	EditText etUsername;
	private ImageView ivDropDown;
	private EditText etPassword;
	private ImageView ivEye;
	private Button btRegister;
	private Button btLogin;
	/**
	 * Values read when login is pressed; the onClick path stores a trimmed username, doLogin
	 * stores it untrimmed.
	 */
	private String username;
	private String password;
	private ImageView ivWebsite;
	private TextView tvForgetPwd;
	/**
	 * Popup for the saved-user list, replaced on each open and set to null once a row is picked; a
	 * window closed by an outside touch stays referenced until the next open.
	 */
	PopupWindow dropDownWindow;
	/**
	 * Saved usernames in getUserList order; a popup row's position indexes this list, so it is
	 * rebuilt every time the popup opens.
	 */
	ArrayList<String> usernameList;
	/**
	 * Row holding the username input; the popup takes its width and is anchored just below it.
	 */
	private LinearLayout llContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layouts and view ids are looked up by name at runtime through ResourceUtil, so these
		// strings must match the resource names exactly.
		setContentView(ResourceUtil.getResId(getApplication(), "layout", "act_login"));
		KWActManage.addActivity(LoginActivity.this);
		etUsername = (EditText) findViewById(ResourceUtil.getResId(getApplication(), "id", "et_username"));
		ivDropDown = (ImageView) findViewById(ResourceUtil.getResId(getApplication(), "id", "iv_down"));
		etPassword = (EditText) findViewById(ResourceUtil.getResId(getApplication(), "id", "et_password"));
		ivEye = (ImageView) findViewById(ResourceUtil.getResId(getApplication(), "id", "iv_eye"));
		btRegister = (Button) findViewById(ResourceUtil.getResId(getApplication(), "id", "bt_register"));
		btLogin = (Button) findViewById(ResourceUtil.getResId(getApplication(), "id", "bt_login"));
		ivWebsite = (ImageView) findViewById(ResourceUtil.getResId(getApplication(), "id", "iv_go9665"));
		tvForgetPwd = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "id", "tv_forget_pwd"));
		llContainer = (LinearLayout) findViewById(ResourceUtil.getResId(getApplication(), "id", "ll_lllll"));
		ivDropDown.setOnClickListener(this);
		ivEye.setOnClickListener(this);
		btRegister.setOnClickListener(this);
		btLogin.setOnClickListener(this);
		ivWebsite.setOnClickListener(this);
		tvForgetPwd.setOnClickListener(this);

		// Prefill order: the saved current user first, else the getCurrDB record, else both fields
		// stay empty.
		User curr = new SaveUserDB().getCurrInfo(LoginActivity.this);

		if (curr != null) {
			etUsername.setText(curr.getUsername());
			etPassword.setText(curr.getPassword());
		} else {
			User curr_db = new SaveUserDB().getCurrDB(LoginActivity.this);
			if (curr_db != null) {
				etUsername.setText(curr_db.getUsername());
				etPassword.setText(curr_db.getPassword());
			}
		}
		// A mobile extra overrides any saved account; e.g. extra "abc12" leaves the username
		// "abc12" and the password "".
		String mobile = getIntent().getStringExtra("mobile");
		if (mobile != null && !mobile.equals("")) {
			etUsername.setText(mobile);
			etPassword.setText("");
		}
		// Attached only after prefilling, so the setText calls above do not trigger the saved-list
		// lookup; from here on every edit, including a drop-down pick, runs afterTextChanged.
		etUsername.addTextChangedListener(usernameWatcher);
	}

	/**
	 * Repeats the view lookups and listener wiring done in onCreate; calling it again rebinds the
	 * same views.
	 */
	private void bindViews() {
		etUsername = (EditText) findViewById(ResourceUtil.getResId(getApplication(), "id", "et_username"));
		ivDropDown = (ImageView) findViewById(ResourceUtil.getResId(getApplication(), "id", "iv_down"));
		etPassword = (EditText) findViewById(ResourceUtil.getResId(getApplication(), "id", "et_password"));
		ivEye = (ImageView) findViewById(ResourceUtil.getResId(getApplication(), "id", "iv_eye"));
		btRegister = (Button) findViewById(ResourceUtil.getResId(getApplication(), "id", "bt_register"));
		btLogin = (Button) findViewById(ResourceUtil.getResId(getApplication(), "id", "bt_login"));
		ivWebsite = (ImageView) findViewById(ResourceUtil.getResId(getApplication(), "id", "iv_go9665"));
		tvForgetPwd = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "id", "tv_forget_pwd"));
		llContainer = (LinearLayout) findViewById(ResourceUtil.getResId(getApplication(), "id", "ll_lllll"));
		ivDropDown.setOnClickListener(this);
		ivEye.setOnClickListener(this);
		btRegister.setOnClickListener(this);
		btLogin.setOnClickListener(this);
		ivWebsite.setOnClickListener(this);
		tvForgetPwd.setOnClickListener(this);
	}

	/**
	 * Same prefill order as onCreate; calling it after onCreate registers usernameWatcher a second
	 * time, and TextView then notifies it once per registration.
	 */
	private void autoFillUser() {
		User curr = new SaveUserDB().getCurrInfo(LoginActivity.this);
		if (curr != null) {
			etUsername.setText(curr.getUsername());
			etPassword.setText(curr.getPassword());
		} else {
			User curr_db = new SaveUserDB().getCurrDB(LoginActivity.this);
			if (curr_db != null) {
				etUsername.setText(curr_db.getUsername());
				etPassword.setText(curr_db.getPassword());
			}
		}
		String mobile = getIntent().getStringExtra("mobile");
		if (mobile != null && !mobile.equals("")) {
			etUsername.setText(mobile);
			etPassword.setText("");
		}
		etUsername.addTextChangedListener(usernameWatcher);
	}

	/** 记录眼睛睁开还是闭上的标志 **/
	private boolean passwordVisible = false;
	/**
	 * Keeps the password in step with the username: each change is compared with every saved
	 * username, e.g. saved {alice: pw1}, typing "alice" sets "pw1", while "alic" leaves the
	 * password as it was.
	 */
	private TextWatcher usernameWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			LogUtil.i("login", "--s=" + s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			LogUtil.i("login", "--s=" + s + "--start=" + start + "--count=" + count + "--after=" + after);
		}

		@Override
		public void afterTextChanged(Editable s) {
			LogUtil.i("login", "--s=" + s);
			List<HashMap<String, String>> list = new SaveUserDB().getUserList(LoginActivity.this);
			// With no saved users the method returns here, so emptying the username then does not
			// clear the password.
			if (list == null || list.size() <= 0)
				return;
			// Exact, case-sensitive match with no trimming ("alice " does not match "alice"); if
			// two entries share a name, the later one's password is the one left.
			for (int i = 0; i < list.size(); i++) {
				if (s.toString().equals(list.get(i).get("username"))) {
					etPassword.setText(list.get(i).get("password"));
				}
			}
			// Only a fully empty username clears the password; a partial, non-matching name keeps
			// whatever was there.
			if (s.length() == 0) {
				etPassword.setText("");
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Builds a fresh popup on each click from the current saved list.
		if (v == ivDropDown) {// 显示下拉列表
			View root = LayoutInflater.from(LoginActivity.this).inflate(
					ResourceUtil.getResId(getApplication(), "layout", "pw_drop_down"), null);
			ListView lv = (ListView) root.findViewById(ResourceUtil.getResId(getApplication(), "id", "lv"));
			List<HashMap<String, String>> list = new SaveUserDB().getUserList(LoginActivity.this);
			usernameList = new ArrayList<String>();
			// With no saved users nothing is shown and onClick ends here.
			if (list == null || list.size() == 0)
				return;
			for (int i = 0; i < list.size(); i++) {
				usernameList.add(list.get(i).get("username"));
			}
			SpinnerAdapter adapter = new SpinnerAdapter(LoginActivity.this, usernameList);
			lv.setAdapter(adapter);

			dropDownWindow = new PopupWindow();
			dropDownWindow.setWidth(llContainer.getWidth());
			dropDownWindow.setHeight(LayoutParams.WRAP_CONTENT);
			// PopupWindow dismisses on an outside touch only when it has a background on older
			// Android versions, hence the empty BitmapDrawable; focusable lets the list take
			// touches and keys while open.
			dropDownWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
			dropDownWindow.setOutsideTouchable(true);
			dropDownWindow.setFocusable(true);
			dropDownWindow.setContentView(root);
			dropDownWindow.showAsDropDown(llContainer, 0, 0);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// setText fires usernameWatcher, which fills the matching saved password; the
					// cursor is then moved past the last character.
					String username = usernameList.get(position);
					etUsername.setText(usernameList.get(position));
					etUsername.setSelection(username.length());
					dropDownWindow.dismiss();
					dropDownWindow = null;
				}
			});
		}
		if (v == ivEye) {// 密码可见不可见
			// Each click flips the flag: true shows the text through
			// HideReturnsTransformationMethod with icon ic_eye1, false masks it with ic_eye.
			passwordVisible = !passwordVisible;

			if (passwordVisible) {
				etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				ivEye.setBackgroundResource(0);
				ivEye.setBackgroundResource(ResourceUtil.getResId(getApplication(), "drawable", "ic_eye1"));
			} else {
				etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				ivEye.setBackgroundResource(0);
				ivEye.setBackgroundResource(ResourceUtil.getResId(getApplication(), "drawable", "ic_eye"));
			}
			// The Spannable check guards the cast; EditText text is normally Editable, which is
			// Spannable, so the cursor does get placed.
			etPassword.postInvalidate();
			// 切换后将EditText光标置于末尾
			CharSequence charSequence = etPassword.getText();
			if (charSequence instanceof Spannable) {
				Spannable spanText = (Spannable) charSequence;
				Selection.setSelection(spanText, charSequence.length());
			}
		}
		if (v == btRegister) {// 注册
			// finish removes this screen from the stack, so leaving registration does not come
			// back here.
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			finish();
		}
		if (v == btLogin) {// 登录
			// A tap that ClickThrottle reports as too fast is dropped, so rapid taps do not send
			// repeated login requests.
			if (ClickThrottle.isFastClick()) {
				return;
			}
			SdkConfig.testMode=false;
			// The username is trimmed before storing, so UserApi.login gets the trimmed name; the
			// password is sent exactly as typed, spaces included.
			username = etUsername.getText().toString().trim();
			password = etPassword.getText().toString();

			boolean canApi = true;
			String trimmedUsername = username.trim(); // 去掉用户名两边空格
			// Checks stop at the first failure and show one toast: empty name, then length outside
			// 5..20. E.g. "abcd" (4) fails, "abcde" (5) passes, a 21-character name fails.
			if (trimmedUsername == null || "".equals(trimmedUsername)) {
				ToastUtil.show(LoginActivity.this, "用户名不能为空");
				canApi = false;
			} else if (!(trimmedUsername.length() >= 5 && trimmedUsername.length() <= 20)) {
				ToastUtil.show(LoginActivity.this, "用户名长度为5~20个字符");
				canApi = false;
			}

			if (canApi) {

				// Runs only if the username passed, so at most one problem is reported; login goes
				// ahead only when validatePassword returns false.
				canApi &= !InputValidator.validatePassword(LoginActivity.this, password);
			}
			if (canApi) {
				// Nothing here waits for the result, and this screen stays open after the call.
				UserApi.login(LoginActivity.this, InitData.appId, InitData.specialid, username, password);
			}
		}
		if (v == ivWebsite) {// go官网
			// Hands the link to whatever app handles ACTION_VIEW; this screen stays underneath.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.gamesite.example")));
		}
		if (v == tvForgetPwd) {// 忘记密码
			// Unlike register, this screen is not finished, so Back from PwdActivity returns here.
			startActivity(new Intent(this, PwdActivity.class).putExtra("title", "找回密码"));
		}
	}

	/**
	 * Same popup building and row handling as the drop-down branch of onClick.
	 */
	private void showUserDropDown() {
		View root = LayoutInflater.from(LoginActivity.this).inflate(
				ResourceUtil.getResId(getApplication(), "layout", "pw_drop_down"), null);
		ListView lv = (ListView) root.findViewById(ResourceUtil.getResId(getApplication(), "id", "lv"));
		List<HashMap<String, String>> list = new SaveUserDB().getUserList(LoginActivity.this);
		usernameList = new ArrayList<String>();
		if (list == null || list.size() == 0)
			return;
		for (int i = 0; i < list.size(); i++) {
			usernameList.add(list.get(i).get("username"));
		}
		SpinnerAdapter adapter = new SpinnerAdapter(LoginActivity.this, usernameList);
		lv.setAdapter(adapter);

		dropDownWindow = new PopupWindow();
		dropDownWindow.setWidth(llContainer.getWidth());
		dropDownWindow.setHeight(LayoutParams.WRAP_CONTENT);
		dropDownWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
		dropDownWindow.setOutsideTouchable(true);
		dropDownWindow.setFocusable(true);
		dropDownWindow.setContentView(root);
		dropDownWindow.showAsDropDown(llContainer, 0, 0);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String username = usernameList.get(position);
				etUsername.setText(usernameList.get(position));
				etUsername.setSelection(username.length());
				dropDownWindow.dismiss();
				dropDownWindow = null;
			}
		});
	}

	/**
	 * Same checks as the login click, but without ClickThrottle, and the untrimmed name is sent: "
	 * alice " passes as "alice" (5 chars) yet UserApi.login receives " alice ".
	 */
	private void doLogin() {
		SdkConfig.testMode=false;
		username = etUsername.getText().toString();
		password = etPassword.getText().toString();

		boolean canApi = true;
		String trimmedUsername = username.trim(); // 去掉用户名两边空格
		if (trimmedUsername == null || "".equals(trimmedUsername)) {
			ToastUtil.show(LoginActivity.this, "用户名不能为空");
			canApi = false;
		} else if (!(trimmedUsername.length() >= 5 && trimmedUsername.length() <= 20)) {
			ToastUtil.show(LoginActivity.this, "用户名长度为5~20个字符");
			canApi = false;
		}

		if (canApi) {

			canApi &= !InputValidator.validatePassword(LoginActivity.this, password);
		}
		if (canApi) {
			UserApi.login(LoginActivity.this, InitData.appId, InitData.specialid, username, password);
		}
	}

	/**
	 * Same toggle as the eye branch of onClick, flipping the shared passwordVisible flag.
	 */
	private void togglePasswordVisible() {
		passwordVisible = !passwordVisible;

		if (passwordVisible) {
			etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			ivEye.setBackgroundResource(0);
			ivEye.setBackgroundResource(ResourceUtil.getResId(getApplication(), "drawable", "ic_eye1"));
		} else {
			etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			ivEye.setBackgroundResource(0);
			ivEye.setBackgroundResource(ResourceUtil.getResId(getApplication(), "drawable", "ic_eye"));
		}
		etPassword.postInvalidate();
		// 切换后将EditText光标置于末尾
		CharSequence charSequence = etPassword.getText();
		if (charSequence instanceof Spannable) {
			Spannable spanText = (Spannable) charSequence;
			Selection.setSelection(spanText, charSequence.length());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogUtil.dialog(LoginActivity.this, "是否退出游戏?", "确定", "继续", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					KWActManage.finishSdkAll();
					KWActManage.exit(LoginActivity.this);
				}
			});
		}
		return false;
	}
}
