/*
 * Shows a network-loss prompt with two choices. Restart rebuilds this screen if a connection is
 * available; otherwise it shuts the SDK down through KWActManage and, when a package name was
 * passed as "game_background", relaunches that package one second later. Back-to-game shuts the
 * SDK down without relaunching.
 */
package com.obrario.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.obrario.sdk.KWActManage;
import com.obrario.sdk.util.GameLaunchUtil;
import com.obrario.sdk.util.NetworkUtil;
import com.obrario.sdk.util.PackageChecker;
import com.obrario.sdk.util.ResourceUtil;

/**
 * 网络断开提示
 */
public class TishiNetworkActivity extends Activity implements OnClickListener {
	/**
	 * Static, so it holds the package name from the most recent launch of this activity and stays
	 * readable by the delayed runnable after this instance has finished.
	 */
	private static String gameBackground = null;
	private Button restartButton, backGameButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourceId(getApplication(), "layout", "act_tishi_network"));
		KWActManage.addActivity(this);
		Intent intent = getIntent();
		gameBackground = intent.getStringExtra("game_background");
		restartButton = (Button) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "bt_restart"));
		backGameButton = (Button) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "bt_backgame"));
		restartButton.setOnClickListener(this);
		backGameButton.setOnClickListener(this);
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		restartButton = (Button) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "bt_restart"));
		backGameButton = (Button) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "bt_backgame"));
		restartButton.setOnClickListener(this);
		backGameButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == restartButton) {
			if (NetworkUtil.isNetworkAvailable(TishiNetworkActivity.this)) {
				// recreate rebuilds this activity in place, and the return skips the finish below.
				recreate();
				return;
			} else {
				KWActManage.finishSdkAll();
				KWActManage.exit(TishiNetworkActivity.this);
				if (gameBackground != null) {
					final Activity activity = TishiNetworkActivity.this;
					// The Handler is created on the UI thread, so the launch runs there 1000 ms
					// later through the Application context, since this activity has finished by
					// then.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							// Only an installed package is launched; otherwise the SDK is shut
							// down a second time.
							if (PackageChecker.isPackageInstalled(activity.getApplication(),
									gameBackground)) {
								if (gameBackground != null) {
									GameLaunchUtil.launchApp(activity.getApplication(),
											gameBackground);
								} else {
									Toast.makeText(activity, "当前无可用网络", Toast.LENGTH_SHORT).show();
									activity.finish();
								}
							} else {
								KWActManage.finishSdkAll();
								KWActManage.exit(activity);
							}
						}
					}, 1000);
				}
			}
			this.finish();
		}
		if (v == backGameButton) {
			KWActManage.finishSdkAll();
			KWActManage.exit(TishiNetworkActivity.this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super, so Activity's own key handling,
		// including its back-key tracking, is skipped.
		return false;
	}
}
