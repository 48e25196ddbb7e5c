/*
 * Shows one message passed in through the Intent extras "title", "content" and "mid", and lets the
 * user close or delete it. onCreate fills the views from the extras, stores mid in messageId and
 * calls loadMessage, which reports the message to UserApi.checkMessage and, when the reply's
 * result is "1", replaces messageId with the reply's mesid. The delete handler reads messageId
 * only when tapped, so it sends whichever id is current at that moment. A delete whose reply
 * result is "1" finishes the activity and shows a toast.
 */
package com.obrario.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obrario.sdk.InitData;
import com.obrario.sdk.KWActManage;
import com.obrario.sdk.bean.MessageResult;
import com.obrario.sdk.biz.UserApi;
import com.obrario.sdk.dao.StorageSP;
import com.obrario.sdk.util.LogUtil;
import com.obrario.sdk.util.NetworkUtil;
import com.obrario.sdk.util.ResourceUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class MessageReadActivity extends Activity {

	private ImageView closeButton;

	private TextView titleView;

	private TextView contentView;

	private Button deleteButton;

	private static String logTag = "ReadMessageAct";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses a single layout whatever the orientation, unlike the list screen.
		this.setContentView(ResourceUtil.getResourceId(getApplication(), "layout",
				"message_read"));

		// Registered with KWActManage in the same way as MessageActivity.
		KWActManage.addActivity(MessageReadActivity.this);

		closeButton = (ImageView) findViewById(ResourceUtil.getResourceId(getApplication(),
				"id", "iv_close"));
		titleView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(),
				"id", "tv_title"));
		contentView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(),
				"id", "tv_content"));
		deleteButton = (Button) findViewById(ResourceUtil.getResourceId(getApplication(),
				"id", "bt_delete"));

		// Closing only finishes this screen; nothing is sent to the server.
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Activity activity = MessageReadActivity.this;
				StorageSP sp = new StorageSP();
				// messageId is read at tap time, not when the listener is attached; onCreate sets
				// it from the Intent further down, before any tap can arrive.
				UserApi.deleteMessage(InitData.appId, sp
						.getCurrentUserInfo(activity).get("sessionid"),
						sp.getCurrentUserInfo(activity)
								.get("username"), messageId,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// Only getResult is checked; any result other than "1" leaves the
								// screen open with no message.
								Gson gson = new Gson();
								Log.i(logTag, "arg0...." + responseInfo.result);
								MessageResult messageResult = gson.fromJson(
										responseInfo.result, MessageResult.class);
								LogUtil.i(logTag, "mesid=" + messageId);
								if ("1".equals(messageResult.getResult())) {
									// finish only asks for the activity to close, so the Toast
									// made right after still has a usable context.
									activity.finish();
									Toast.makeText(activity, "成功删除",
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								LogUtil.i(logTag, "onFailure");
								// Same condition as the list screen: the toast shows only when the
								// network is reported available.
								if (NetworkUtil.isNetworkAvailable(activity)) {
									Toast.makeText(activity, "未连接网络!",
											Toast.LENGTH_SHORT).show();
								}
							}
						});

			}
		});

		Intent intent = this.getIntent();
		// A missing extra gives null here.
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		String mid = intent.getStringExtra("mid");
		// Setting messageId before loadMessage means a delete can be sent even if checkMessage has
		// not answered or has failed.
		messageId = mid;

		titleView.setText(title);
		contentView.setText(content);
		LogUtil.i(logTag, "content=" + content);
		loadMessage(mid);

	}

	/**
	 * Repeats the view lookups and both listeners from onCreate, so it must run after
	 * setContentView.
	 */
	private void initViews() {

		closeButton = (ImageView) findViewById(ResourceUtil.getResourceId(getApplication(),
				"id", "iv_close"));
		titleView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(),
				"id", "tv_title"));
		contentView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(),
				"id", "tv_content"));
		deleteButton = (Button) findViewById(ResourceUtil.getResourceId(getApplication(),
				"id", "bt_delete"));

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Activity activity = MessageReadActivity.this;
				StorageSP sp = new StorageSP();
				UserApi.deleteMessage(InitData.appId, sp
						.getCurrentUserInfo(activity).get("sessionid"),
						sp.getCurrentUserInfo(activity)
								.get("username"), messageId,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Gson gson = new Gson();
								Log.i(logTag, "arg0...." + responseInfo.result);
								MessageResult messageResult = gson.fromJson(
										responseInfo.result, MessageResult.class);
								LogUtil.i(logTag, "mesid=" + messageId);
								if ("1".equals(messageResult.getResult())) {
									activity.finish();
									Toast.makeText(activity, "成功删除",
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								LogUtil.i(logTag, "onFailure");
								if (NetworkUtil.isNetworkAvailable(activity)) {
									Toast.makeText(activity, "未连接网络!",
											Toast.LENGTH_SHORT).show();
								}
							}
						});

			}
		});

	}

	/**
	 * Package-private and written from two places: onCreate with the Intent's mid, and
	 * loadMessage's callback with the server's mesid.
	 */
	String messageId;

	private void loadMessage(String mid) {

		StorageSP sp = new StorageSP();
		// Sends the same appId, session id and username as the delete call, plus the message id
		// from the Intent.
		UserApi.checkMessage(InitData.appId,
				sp.getCurrentUserInfo(this).get("sessionid"),
				sp.getCurrentUserInfo(this).get("username"), mid,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.i(logTag, "arg0=" + responseInfo.result);
						Gson gson = new Gson();
						MessageResult messageResult = gson.fromJson(
								responseInfo.result, MessageResult.class);
						// result为"1"时记下已读消息的id
						if ("1".equals(messageResult.getResult())) {
							// Overwrites the id from the Intent: with Intent mid "12", a reply of
							// result "1" and mesid "12" leaves it at "12", while a reply of result
							// "0" skips this and keeps "12".
							messageId = messageResult.getMesid();
							LogUtil.i(logTag, "已读取消息：" + messageId);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.i(logTag, "readMessage_onFailure");
						// The toast shows only when NetworkUtil reports the network available;
						// otherwise the failure is only logged.
						if (NetworkUtil
								.isNetworkAvailable(MessageReadActivity.this)) {
							Toast.makeText(MessageReadActivity.this, "未连接网络!",
									Toast.LENGTH_SHORT).show();
						}

					}

				});
	}

}
