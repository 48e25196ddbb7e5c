/*
 * Lists payment methods, each row showing an icon and a label taken from a map. One method whose
 * label equals a fixed string also shows a recommendation tag. Rows reuse their views through a
 * view holder stored as the view's tag. The context must be an Activity because resources are
 * looked up through its application.
 */
package com.obrario.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrario.sdk.util.ResourceUtil;

import java.util.List;
import java.util.Map;

public class PaymentAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Each map needs "imageview" as an Integer drawable resource id and "textview" as a
	 * CharSequence label. Other types fail the casts in getView, and a missing imageview fails on
	 * unboxing.
	 */
	private List<Map<String,Object>> items;

	public PaymentAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
	    items = list;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PaymentViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(ResourceUtil.getResourceId(((Activity) context).getApplication(), "layout", "item_payment"), null);
			viewHolder = new PaymentViewHolder();
			viewHolder.iconView = (ImageView) convertView
					.findViewById(ResourceUtil.getResourceId(((Activity) context).getApplication(), "id", "iv_icon_pay"));
			viewHolder.paymentName = (TextView) convertView
					.findViewById(ResourceUtil.getResourceId(((Activity) context).getApplication(), "id", "tv_payment"));
			viewHolder.recommendTag = (TextView) convertView.findViewById(ResourceUtil.getResourceId(((Activity) context).getApplication(), "id", "tv_tuijian"));
			convertView.setTag(viewHolder);
		} else{
			viewHolder = (PaymentViewHolder) convertView.getTag();
		}
		// The tag is shown only for an exact string match and hidden in every other case, since a
		// recycled row keeps its last visibility.
		if ("支付宝充值".equals(items.get(position).get("textview"))) {
			viewHolder.recommendTag.setVisibility(View.VISIBLE);
		} else {
			viewHolder.recommendTag.setVisibility(View.GONE);
		}
		viewHolder.iconView.setImageResource((Integer)items.get(position).get("imageview"));
		viewHolder.paymentName.setText((CharSequence)items.get(position).get("textview"));
		
		return convertView;
	}

	final class PaymentViewHolder {
		ImageView iconView;
		TextView paymentName;
		TextView recommendTag;
	}
}
