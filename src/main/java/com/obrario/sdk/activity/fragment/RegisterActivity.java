/*
 * Pairs two radio buttons with a two-page ViewPager, where page 0 holds RegisterFragment and page
 * 1 holds RegisterTelFragment. A tab tap moves the pager, and a swipe checks the matching tab
 * through the page listener, so both stay on the same index. The back link swaps this screen for
 * LoginActivity.
 */
package com.obrario.sdk.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obrario.sdk.KWActManage;
import com.obrario.sdk.activity.LoginActivity;
import com.obrario.sdk.adapter.FrgmtAdapter;
import com.obrario.sdk.util.ResourceUtil;

import java.util.ArrayList;

/**
 * 注册：账号注册和手机注册两个tab
 */
public class RegisterActivity extends FragmentActivity implements View.OnClickListener {
	private RadioButton userTab;
	private RadioButton telTab;
	private TextView backLoginView;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(getApplication(), "layout", "register"));
		// A successful registration closes this screen through finishSdkAll.
		KWActManage.addActivity(this);

		userTab = (RadioButton) findViewById(ResourceUtil.getResId(getApplication(), "id", "radio0"));
		telTab = (RadioButton) findViewById(ResourceUtil.getResId(getApplication(), "id", "radio1"));
		backLoginView = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "id", "tv_back_login"));
		pager = (ViewPager) findViewById(ResourceUtil.getResId(getApplication(), "id", "pager_container"));
		userTab.setOnClickListener(this);
		telTab.setOnClickListener(this);
		backLoginView.setOnClickListener(this);

		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new RegisterFragment());
		fragments.add(new RegisterTelFragment());
		pager.setAdapter(new FrgmtAdapter(getSupportFragmentManager(), fragments));
		// The page listener is attached only after this call, so the first tab has to be checked
		// by hand.
		pager.setCurrentItem(0);
		userTab.setChecked(true);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			// Index 0 checks userTab and any other index checks telTab; with two pages, the only
			// other index is 1.
			@Override
			public void onPageSelected(int index) {
				(index == 0 ? userTab : telTab).setChecked(true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == userTab) {
			pager.setCurrentItem(0);
		} else if (v == telTab) {
			pager.setCurrentItem(1);
		} else if (v == backLoginView) {
			// finish follows startActivity, so going back from the login screen does not return to
			// registration.
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}
}
