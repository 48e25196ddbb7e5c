/*
 * Binds message rows and drives a detail panel owned by the host screen; the panel layout, its
 * title and content views and its delete button are passed in and shared by all rows. Clicking a
 * row with text shows the panel, marks the message read on the server and rebinds the delete
 * button to that message and row. The button therefore acts on the last such message opened.
 * Session id and username for both server calls come from StorageSP, and a result of "1" counts as
 * success.
 */
package com.obrario.sdk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obrario.sdk.InitData;
import com.obrario.sdk.bean.MessageResult;
import com.obrario.sdk.biz.UserApi;
import com.obrario.sdk.dao.StorageSP;
import com.obrario.sdk.util.LogUtil;
import com.obrario.sdk.util.NetworkUtil;
import com.obrario.sdk.util.ResourceUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private static String TAG = "MessageAdapter";
	Context context;
	/**
	 * Each row map is read for the keys status, title, content, mid and inputtime, and delete
	 * removes rows from this same list.
	 */
	List<HashMap<String, String>> listItems;
	ViewGroup layoutRead;
	private TextView titleView;
	private TextView contentView;
	private Button deleteButton;
	/**
	 * Holds the message id returned by the last successful mark-as-read call; the delete button
	 * sends the id of the message opened.
	 */
	protected String mid;
	private MessageViewHolder viewHolder;

	public MessageAdapter(Context context, List<HashMap<String, String>> listItem, ViewGroup ll_read, 
			TextView tv_title,TextView tv_content, Button bt_delete) {
		this.context = context;
		this.listItems = listItem;
		layoutRead = ll_read;
		this.titleView = tv_title;
		this.contentView = tv_content;
		this.deleteButton = bt_delete;
	}

	@Override
	public int getCount() {
		
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}
 
	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// viewHolder is a field reused for whichever row is being bound, so it only has meaning
		// during this call.
		viewHolder = null;
		if (convertView == null) {
			viewHolder = new MessageViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(ResourceUtil.getResourceId(((Activity) context).getApplication(), "layout", "item_message"), null);
			viewHolder.newMessageLayout = (LinearLayout) convertView.findViewById(ResourceUtil.getResourceId(((Activity) context).getApplication(), "id", "ll_new_message"));
			viewHolder.titleView = (TextView) convertView
					.findViewById(ResourceUtil.getResourceId(((Activity) context).getApplication(), "id", "tv_title"));
			viewHolder.redDot = (TextView) convertView.findViewById(ResourceUtil.getResourceId(((Activity) context).getApplication(), "id", "tv_red_tishi"));
			viewHolder.timeView = (TextView) convertView.findViewById(ResourceUtil.getResourceId(((Activity) context).getApplication(), "id", "tv_time"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MessageViewHolder) convertView.getTag();
		}
		// Status "0" marks an unread message with the red dot; any other value, or none, hides it.
		// Both branches are needed because a recycled row keeps its previous visibility.
		if ("0".equals(listItems.get(position).get("status")) ) {
			viewHolder.redDot.setVisibility(View.VISIBLE);
		}else{
			viewHolder.redDot.setVisibility(View.GONE);
		}
		/**
		 * 消息viewHolder的点击事件
		 */
		viewHolder.newMessageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				layoutRead.setVisibility(View.VISIBLE);
				String title = listItems.get(position).get("title");
				String content = listItems.get(position).get("content");
				// Both title and content must be present in the map. When both are empty, the
				// panel only says there is no message and nothing is sent to the server. The
				// content view and the delete button are left as they were.
				if (title.isEmpty()  && content.isEmpty()) {
					titleView.setText("没有新消息");
				} else {		
					titleView.setText(listItems.get(position).get("title"));
					contentView.setText(listItems.get(position).get("content"));						
					deleteMessage(listItems.get(position).get("mid"), position);
				}
			}
		});
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		// inputtime is in seconds, and appending three zeros gives milliseconds: "1500000000"
		// becomes 1500000000000. A missing or non-numeric value makes parseLong throw, and the
		// time is formatted in the device's default time zone.
		String timestampString = listItems.get(position).get("inputtime")+"000";
        Long timestamp = Long.parseLong(timestampString);
        String date = sdf.format(new Date(timestamp));
        viewHolder.timeView.setText(date);//时间戳转换成时间
		viewHolder.titleView.setText(listItems.get(position).get("title"));

		return convertView;
	}
	
	// 标记消息为已读，并让删除按钮删除服务器返回的消息
	private void deleteMessage(final String mid,final int position){
		final StorageSP sp = new StorageSP();		
		// Marks the message read. On result "1" the returned mesid is kept in the mid field, which
		// this class reads only for logging.
		UserApi.checkMessage(InitData.appId, sp
				.getCurrentUserInfo(context).get("sessionid"),
				sp.getCurrentUserInfo(context).get(
						"username"),mid, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.i(TAG, "arg0=" + responseInfo.result);
						Gson gson = new Gson();
						MessageResult result = gson
								.fromJson(responseInfo.result,
										MessageResult.class);
						if ("1".equals(result.getResult())) {
							MessageAdapter.this.mid = result.getMesid();
							LogUtil.i(TAG, "已读取消息："+MessageAdapter.this.mid);
						}

					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						LogUtil.i(TAG, "readMessage_onFailure");
						if (NetworkUtil.isNetworkAvailable(context)) {
							Toast.makeText(context, "未连接网络!",
									Toast.LENGTH_SHORT).show();
						}
					}

				});
	    // The listener is replaced each time a row is opened, and it captures the mid parameter
	    // and position of that open, not the field.
	    deleteButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			StorageSP sp = new StorageSP();
			UserApi.deleteMessage(InitData.appId,
					sp.getCurrentUserInfo(context).get("sessionid"),
					sp.getCurrentUserInfo(context).get("username"),
					mid, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Gson gson = new Gson();
							LogUtil.i(TAG, "arg0...."+responseInfo.result);
							MessageResult messageResult = gson.fromJson(responseInfo.result,
									MessageResult.class);
							LogUtil.i(TAG, "mesid="+MessageAdapter.this.mid);
							if ("1".equals(messageResult.getResult())) {   
								layoutRead.setVisibility(View.GONE);				
								// Removal uses the position captured when the row was opened;
								// notifyDataSetChanged then redraws the list from listItems.
								listItems.remove(position);
								notifyDataSetChanged();
								Toast.makeText(context, "成功删除", Toast.LENGTH_SHORT).show();
							}
						}
		
						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtil.i(TAG, "onFailure");
							if (NetworkUtil.isNetworkAvailable(context)) {
								Toast.makeText(context, "未连接网络!", Toast.LENGTH_SHORT).show();
							}
						}
					});

		}

			});
	}
	final class MessageViewHolder {
		LinearLayout newMessageLayout;
		TextView titleView;
		TextView redDot;
		TextView timeView;
	}
}
