/*
 * Shows a list of strings as single-text rows, with the layout and view id looked up by name and
 * the text view cached in a holder on each row's tag.
 */
package com.obrario.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrario.sdk.util.ResourceUtil;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter {
	/**
	 * Must be an Activity, because getView casts it to reach the Application for resource lookups;
	 * any other Context throws ClassCastException.
	 */
	private Context context;
	private List<String> items;
	
	public SpinnerAdapter(Context context, List<String> list) {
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
		if (convertView == null) {
			// Inflated with no parent, so layout_ attributes on the XML root are not applied.
			convertView = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(((Activity)context).getApplication(), "layout", "item_choose"), null);
			
			SpinnerViewHolder holder = new SpinnerViewHolder();
			
			holder.text = (TextView) convertView.findViewById(ResourceUtil.getResourceId(((Activity)context).getApplication(), "id", "tv_choose_user"));
			
			convertView.setTag(holder);
		}
		
		SpinnerViewHolder holder = (SpinnerViewHolder) convertView.getTag();
		
		holder.text.setText(items.get(position));
		
		return convertView;
	}
	
	@SuppressWarnings("unused")
	final class SpinnerViewHolder {
		TextView text;
	}
}
