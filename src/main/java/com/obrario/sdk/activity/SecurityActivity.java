/*
 * Shows the account-security menu, which opens either the password-change screen or the
 * mobile-binding screen. onCreate finds views by resource name. onStart reads the stored mobile
 * value each time the screen becomes visible, styles the binding entry by whether that value
 * equals "未绑定", and keeps it in bindMobile so that onClick can open BindActivity with the matching
 * title. The back view closes only this screen, while the back-to-game view calls
 * KWActManage.finishSdkAll.
 */
package com.obrario.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrario.sdk.KWActManage;
import com.obrario.sdk.dao.StorageSP;
import com.obrario.sdk.util.ResourceUtil;

/**
 * 账户安全
 */
public class SecurityActivity extends Activity implements OnClickListener {
	private LinearLayout backLayout;
	private TextView backGameView, titleView, bindMobileView, changePwdView;
	/**
	 * Stored mobile value from the most recent onStart; the marker "未绑定" means no number is bound.
	 */
	private String bindMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Selects the landscape or portrait layout by resource name; both must define the five
		// view ids looked up below.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(ResourceUtil.getResourceId(getApplication(), "layout", "act_land_security"));
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(ResourceUtil.getResourceId(getApplication(), "layout", "act_port_security"));
		}
		KWActManage.addActivity(this);

		backLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "ll_page_up"));
		titleView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "tv_title"));
		backGameView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "tv_back_game"));
		changePwdView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "tv_change_pwd"));
		bindMobileView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "tv_bind_mobile"));

		changePwdView.setOnClickListener(this);
		bindMobileView.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		backGameView.setOnClickListener(this);
		titleView.setText("账户安全");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Read in onStart rather than onCreate, so coming back from BindActivity refreshes the
		// label with the newly stored value.
		bindMobile = new StorageSP().getCurrentUserInfo(SecurityActivity.this).get("mobile");
		if ("未绑定".equals(bindMobile)) {
			String bindMobileViewText = "绑定手机 (请绑定手机，避免账户丢失！)";
			SpannableString spannableString = new SpannableString(bindMobileViewText);
			TextAppearanceSpan style1 = new TextAppearanceSpan(SecurityActivity.this, ResourceUtil.getResourceId(getApplication(),
					"style", "style4"));
			// Indices 0 to 4 cover the four characters "绑定手机", styled with style4; the rest of the
			// text, from the space on, uses style6 for the unbound warning.
			spannableString.setSpan(style1, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			TextAppearanceSpan style2 = new TextAppearanceSpan(SecurityActivity.this, ResourceUtil.getResourceId(getApplication(),
					"style", "style6"));
			spannableString.setSpan(style2, 4, bindMobileViewText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			bindMobileView.setText(spannableString, TextView.BufferType.SPANNABLE);
		} else {
			String bindMobileViewText = "绑定手机 (已绑定手机)";
			SpannableString spannableString = new SpannableString(bindMobileViewText);
			TextAppearanceSpan style1 = new TextAppearanceSpan(SecurityActivity.this, ResourceUtil.getResourceId(getApplication(),
					"style", "style4"));
			spannableString.setSpan(style1, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			TextAppearanceSpan style2 = new TextAppearanceSpan(SecurityActivity.this, ResourceUtil.getResourceId(getApplication(),
					"style", "style5"));
			// The bound case differs only in its suffix text and in using style5 for that suffix.
			spannableString.setSpan(style2, 4, bindMobileViewText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			bindMobileView.setText(spannableString, TextView.BufferType.SPANNABLE);
		}
	}

	// 前四个字用 style4，其余用 style5（已绑定）
	private void setBoundStyle(TextView tv, String str) {
		SpannableString styledText = new SpannableString(str);
		// str must be at least four characters long, or setSpan throws for the range 0 to 4.
		styledText.setSpan(new TextAppearanceSpan(this, ResourceUtil.getResourceId(getApplication(), "style", "style4")), 0, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(this, ResourceUtil.getResourceId(getApplication(), "style", "style5")), 4,
				str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(styledText, TextView.BufferType.SPANNABLE);
	}

	// 前四个字用 style4，其余用 style6（未绑定）
	private void setUnboundStyle(TextView tv, String str) {
		SpannableString styledText = new SpannableString(str);
		// Same four-character precondition as setBoundStyle; only the style of the suffix differs.
		styledText.setSpan(new TextAppearanceSpan(this, ResourceUtil.getResourceId(getApplication(), "style", "style4")), 0, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(this, ResourceUtil.getResourceId(getApplication(), "style", "style6")), 4,
				str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(styledText, TextView.BufferType.SPANNABLE);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		// Repeats the lookups and listener wiring of onCreate and needs the content view to be set
		// first.
		backLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "ll_page_up"));
		titleView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "tv_title"));
		backGameView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "tv_back_game"));
		changePwdView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "tv_change_pwd"));
		bindMobileView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "tv_bind_mobile"));

		changePwdView.setOnClickListener(this);
		bindMobileView.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		backGameView.setOnClickListener(this);
		titleView.setText("账户安全");
	}

	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			finish();
		}
		if (v == backGameView) {
			KWActManage.finishSdkAll();
		}
		if (v == changePwdView) {
			// PwdActivity matches this title exactly to show its change-password form.
			startActivity(new Intent(SecurityActivity.this, PwdActivity.class).putExtra("title", "修改密码"));
		}
		if (v == bindMobileView) {
			// bindMobile is set in onStart, which runs before any click; as there, only "未绑定" is
			// unbound.
			if ("未绑定".equals(bindMobile)) {
				startActivity(new Intent(SecurityActivity.this, BindActivity.class).putExtra("title", "绑定手机"));
			} else {
				startActivity(new Intent(SecurityActivity.this, BindActivity.class).putExtra("title", "更换绑定手机"));
			}
		}
	}

}
