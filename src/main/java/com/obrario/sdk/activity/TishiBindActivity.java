/*
 * Shows a prompt suggesting that the user bind a mobile number, with one button to skip and one to
 * open BindActivity in binding mode.
 */
package com.obrario.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.obrario.sdk.KWActManage;
import com.obrario.sdk.util.ResourceUtil;

/**
 * 绑定提示
 */
public class TishiBindActivity extends Activity implements OnClickListener {
	private Button nextButton, bindButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceId(getApplication(), "layout", "act_tishi_bind"));
		KWActManage.addActivity(this);
		nextButton = (Button) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "bt_next"));
		bindButton = (Button) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "bt_bind"));
		nextButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		nextButton = (Button) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "bt_next"));
		bindButton = (Button) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "bt_bind"));
		nextButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == nextButton) {
			// Skipping only closes this prompt.
			finish();
		}
		if (v == bindButton) {
			// The prompt stays open under BindActivity, so going back from there returns here.
			startActivity(new Intent(TishiBindActivity.this, BindActivity.class).putExtra("title", "绑定手机"));
		}
	}

}
