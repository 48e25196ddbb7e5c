/*
 * Turns a list of string maps, one per order record, into list rows. Each row's layout and view
 * ids are looked up by name through ResourceUtil. Its four text views are cached in a holder kept
 * as the row's tag, so recycled rows skip the lookups. The record type given to the constructor
 * picks one row format for all rows, and only type 10 uses the game name.
 */
package com.obrario.sdk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrario.sdk.util.LogUtil;
import com.obrario.sdk.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class RecordAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> items;
    private Activity activity;
    /**
     * Read only by getView, where the values 10 and 11 each set the row text.
     */
    private byte recordType;
    private String gameName;
    
    public RecordAdapter(ArrayList<HashMap<String, String>> listItem, Activity act, byte type, String gameName) {
    	items = listItem;
		activity = act;
		inflater = LayoutInflater.from(act);
		recordType = type;
		this.gameName = gameName;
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

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no row to reuse, so a new row and holder are built
		// once and are found again later through the tag.
		if (convertView == null) {
			convertView = inflater.inflate(ResourceUtil.getResourceId(activity.getApplication(), "layout", "item_record"), parent, false);
			
			RecordViewHolder holder = new RecordViewHolder();
			
			holder.orderName = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity.getApplication(), "id", "tv_orderName"));
			
			holder.orderId = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity.getApplication(), "id", "tv_orderId"));
			holder.orderTime = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity.getApplication(), "id", "tv_orderTime"));
			holder.orderPrice = (TextView) convertView.findViewById(ResourceUtil.getResourceId(activity.getApplication(), "id", "tv_orderPrice"));
			
			convertView.setTag(holder);
		}
		
		RecordViewHolder holder = (RecordViewHolder) convertView.getTag();
		
		LogUtil.i("reco", "listItem=" + items.get(position).toString());
		
		String unit;
		
		// Every record must hold pay_id, or equals throws NullPointerException; "0" prices the
		// record in coins, and any other value prices it in yuan.
		if (items.get(position).get("pay_id").equals("0")) {
			// 快玩币
			unit = "快玩币";
		} else {
			// 充值金额
			unit = "元";
		}
		
		
		if (recordType == 10) {
			holder.orderName.setText(gameName + " - " + items.get(position).get("contactname"));
			holder.orderId.setText("订单号：" + items.get(position).get("trade_sn"));
			// addtime holds seconds, and appending "000" makes milliseconds for Date, e.g.
			// "1700000000" becomes 1700000000000; payment and status follow the time with no
			// separator.
			holder.orderTime.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(Long.parseLong(items.get(position).get("addtime") + "000")))
						+ items.get(position).get("payment")
						+ items.get(position).get("status"));
			// A money of "30" with pay_id "0" reads "30.0 " followed by the coin unit.
			holder.orderPrice.setText(items.get(position).get("money") + ".0 " + unit);
		} else if (recordType == 11) {
			// Both fields must parse as int. The name shows their sum, e.g. pay_value "5" and
			// money "50" give "55", while the price shows money alone as "￥50.0".
			int payValue = Integer.parseInt(items.get(position).get("pay_value"));
			int money = Integer.parseInt(items.get(position).get("money"));
			holder.orderName.setText((payValue + money) + " 快玩币");
			holder.orderId.setText("订单号：" + items.get(position).get("trade_sn"));
			holder.orderTime.setText(new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(Long.parseLong(items.get(position).get("addtime") + "000")))
						+ items.get(position).get("payment")
						+ items.get(position).get("status"));
			holder.orderPrice.setText("￥" + items.get(position).get("money") + ".0");
		}
		
 		return convertView;
	}
	
	public final class RecordViewHolder {
		public TextView orderName;		//订单名称
		public TextView orderTime;		//订单时间
		public TextView orderPrice;		//订单价格
		public TextView orderId;
	}
}
