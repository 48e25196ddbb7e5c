/*
 * Shows the current user's message list, using a landscape or portrait layout chosen from the
 * screen orientation. onCreate binds the list, the title bar and a detail panel (readLayout with
 * its title, content and delete views) and makes this activity their click listener. onResume then
 * calls loadMessages, so the list is fetched again every time the activity returns to the
 * foreground. loadMessages asks UserApi for messages with the stored session id and username,
 * turns each MessageInfo into a string map, and hands the maps plus the detail-panel views to
 * MessageAdapter. Closing the detail panel hides it and reloads the list.
 */
package com.obrario.sdk.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obrario.sdk.InitData;
import com.obrario.sdk.KWActManage;
import com.obrario.sdk.adapter.MessageAdapter;
import com.obrario.sdk.bean.MessageInfo;
import com.obrario.sdk.bean.MessageResult;
import com.obrario.sdk.biz.UserApi;
import com.obrario.sdk.dao.StorageSP;
import com.obrario.sdk.util.LogUtil;
import com.obrario.sdk.util.NetworkUtil;
import com.obrario.sdk.util.ResourceUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//显示消息列表

public class MessageActivity extends Activity implements View.OnClickListener {
	public static String logTag = "MessageActivity";
	private LinearLayout backLayout;
	private TextView titleView;
	private TextView backGameView;
	private ListView listView;
	/**
	 * Static, so one list is shared by every instance of this activity; each successful response
	 * replaces it with a new list before parsing.
	 */
	private static List<HashMap<String, String>> messages;
	private LinearLayout readLayout;
	private ImageView closeButton;
	private TextView detailTitleView;
	private TextView contentView;
	private Button deleteButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both layouts must define the same view id names, because the lookups below use a single
		// set of names for either orientation.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.setContentView(ResourceUtil.getResourceId(getApplication(), "layout",
					"act_land_message_list"));

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.setContentView(ResourceUtil.getResourceId(getApplication(), "layout",
					"act_port_message_list"));
		}

		// Registers with KWActManage, whose finishSdkAll is what the back-to-game view calls in
		// onClick.
		KWActManage.addActivity(MessageActivity.this);

		backLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplication(), "id", "ll_page_up"));
		titleView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(),
				"id", "tv_title"));
		backGameView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(),
				"id", "tv_back_game"));
		listView = (ListView) findViewById(ResourceUtil.getResourceId(getApplication(),
				"id", "lv_message"));

		// These detail-panel views get no data here; they are handed to MessageAdapter along with
		// the messages, and only closeButton gets a listener.
		readLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplication(), "id", "ll_read"));
		closeButton = (ImageView) findViewById(ResourceUtil.getResourceId(getApplication(),
				"id", "iv_close"));
		detailTitleView = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplication(), "id", "tv_title1"));
		contentView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(),
				"id", "tv_content"));
		deleteButton = (Button) findViewById(ResourceUtil.getResourceId(getApplication(),
				"id", "bt_delete"));

		titleView.setText("我的消息");

		backLayout.setOnClickListener(this);
		backGameView.setOnClickListener(this);
		closeButton.setOnClickListener(this);

	}

	/**
	 * Repeats onCreate's lookups and listener setup, so it only works after setContentView has
	 * run; before that every findViewById returns null.
	 */
	private void initViews() {

		backLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplication(), "id", "ll_page_up"));
		titleView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(),
				"id", "tv_title"));
		backGameView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(),
				"id", "tv_back_game"));
		listView = (ListView) findViewById(ResourceUtil.getResourceId(getApplication(),
				"id", "lv_message"));

		readLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(
				getApplication(), "id", "ll_read"));
		closeButton = (ImageView) findViewById(ResourceUtil.getResourceId(getApplication(),
				"id", "iv_close"));
		detailTitleView = (TextView) findViewById(ResourceUtil.getResourceId(
				getApplication(), "id", "tv_title1"));
		contentView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(),
				"id", "tv_content"));
		deleteButton = (Button) findViewById(ResourceUtil.getResourceId(getApplication(),
				"id", "bt_delete"));

		titleView.setText("我的消息");

		backLayout.setOnClickListener(this);
		backGameView.setOnClickListener(this);
		closeButton.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate refreshes the list each time the user comes back
		// from another screen.
		loadMessages();
		LogUtil.i(logTag, "onResume");
	}

	private void loadMessages() {

		final MessageActivity activity = this;

		// The stored user info is read twice, once for each key; "15" and "0" are passed through
		// as strings.
		UserApi.getMessages(InitData.appId, new StorageSP()
				.getCurrentUserInfo(this).get("sessionid"),
				new StorageSP().getCurrentUserInfo(this).get(
						"username"), "15", "0", new RequestCallBack<String>() {

					private TextView tipView;

					@Override
					public final void onFailure(HttpException error, String msg) {
						LogUtil.i(logTag, "onFailure");
						// The toast appears only when NetworkUtil.isNetworkAvailable returns true;
						// otherwise the failure is just logged.
						if (NetworkUtil.isNetworkAvailable(activity)) {
							Toast.makeText(activity, "未连接网络!获取列表失败", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public final void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.i(logTag, "arg0sss=" + responseInfo.result);
						// The list is replaced before the body is checked, so a "null" body leaves
						// messages empty while the tip view and current adapter stay as they were.
						messages = new ArrayList<HashMap<String, String>>();

						// Compares with the four-character text "null", not with a Java null
						// reference.
						if (!"null".equals(responseInfo.result)) {

							Gson gson = new Gson();
							MessageResult messageResult = gson.fromJson(
									responseInfo.result, MessageResult.class);
							List<MessageInfo> messageInfo = messageResult
									.getList();
							for (int i = 0; i < messageInfo.size(); i++) {
								// Keys are fixed strings; for example a MessageInfo with subject
								// "Hi" and id "7" becomes a map with title=Hi and mid=7, and any
								// reader of these maps must use the same names.
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("title", messageInfo.get(i)
										.getSubject());
								map.put("content", messageInfo.get(i)
										.getContent());
								map.put("status", messageInfo.get(i).getStatus());
								map.put("mid", messageInfo.get(i).getId());
								map.put("inputtime", messageInfo.get(i)
										.getInputtime());
								messages.add(map);
							}

							tipView = (TextView) activity
									.findViewById(ResourceUtil.getResourceId(
											getApplication(), "id", "tv_tishi"));

							if (messages != null) {
								// An empty reply list shows the tip view, detaches any old adapter
								// and returns before a new adapter is built.
								if (messages.size() == 0) {
									tipView.setVisibility(View.VISIBLE);
									listView.setAdapter(null);
									return;
								}
								tipView.setVisibility(View.GONE);

								// The adapter gets the detail-panel views along with the data, so
								// it shares them with this activity.
								MessageAdapter adapter = new MessageAdapter(
										activity, messages, readLayout,
										detailTitleView, contentView, deleteButton);
								listView.setAdapter(adapter);
							}

						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		// Three separate checks; a click matches at most one of these views.
		if (v == backLayout) {
			finish();
		}
		if (v == backGameView) {
			KWActManage.finishSdkAll();
		}
		if (v == closeButton) {
			// The panel is hidden first, then the list is fetched again.
			readLayout.setVisibility(View.GONE);
			loadMessages();
		}

	}
}
