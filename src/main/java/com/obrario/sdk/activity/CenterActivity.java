/*
 * Shows the signed-in account and its balance, and routes taps to the security, message and
 * payment-record screens. onCreate picks a layout by orientation, registers with KWActManage,
 * finds its views by resource name and wires their clicks. onStart fills in the name and balance
 * from StorageSP. onClick either closes this screen, calls KWActManage.finishSdkAll, or starts one
 * of three activities.
 */
package com.obrario.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrario.sdk.KWActManage;
import com.obrario.sdk.activity.fragment.PayRecordAct;
import com.obrario.sdk.dao.StorageSP;
import com.obrario.sdk.util.ResourceUtil;

import java.util.Map;

/**
 * 用户中心：账号、余额，以及账户安全、我的消息、消费记录的入口
 */
public class CenterActivity extends Activity implements OnClickListener {
	private LinearLayout backLayout;
	private TextView backGameView, titleView, userView, balanceView, securityView, messageView, recordView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both layouts must carry the same view ids, because the lookups below use one set of
		// names whichever layout was chosen.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(ResourceUtil.getResourceId(getApplication(), "layout", "act_land_user_center"));
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(ResourceUtil.getResourceId(getApplication(), "layout", "act_port_user_center"));
		}
		KWActManage.addActivity(this);

		backLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "ll_page_up"));
		titleView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "tv_title"));
		backGameView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "tv_back_game"));
		userView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "tv_user"));
		balanceView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "tv_balance"));
		// The three entries use the generic ids tv_one, tv_two and tv_three; onClick maps them to
		// security, messages and records in that order.
		securityView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "tv_one"));
		messageView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "tv_two"));
		recordView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "tv_three"));

		backLayout.setOnClickListener(this);
		backGameView.setOnClickListener(this);
		securityView.setOnClickListener(this);
		messageView.setOnClickListener(this);
		recordView.setOnClickListener(this);
		titleView.setText("用户中心");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Read again each time the screen comes back, so a new balance or binding shows.
		Map<String, String> userInfo = new StorageSP().getCurrentUserInfo(this);
		// Map.get gives null for an absent key, and the concatenation prints it as the text null;
		// an amount of 120 shows as 余额：120 快玩币.
		userView.setText("账号：" + userInfo.get("username"));
		balanceView.setText("余额：" + userInfo.get("amount") + " 快玩币");
	}

	@Override
	public void onClick(View v) {
		// These are separate ifs, but a view equals at most one field, so one tap runs at most one
		// branch; backLayout closes only this screen, while backGameView goes through KWActManage.
		if (v == backLayout) {
			finish();
		}
		if (v == backGameView) {
			KWActManage.finishSdkAll();
		}
		if (v == securityView) {
			startActivity(new Intent(this, SecurityActivity.class));
		}
		if (v == messageView) {
			startActivity(new Intent(this, MessageActivity.class));
		}
		if (v == recordView) {
			startActivity(new Intent(this, PayRecordAct.class));
		}
	}
}
