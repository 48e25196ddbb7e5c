/*
 * Handles the order-list HTTP response for RechargeRecordFragment by writing straight into that
 * fragment's package-visible records, tipView, listView and storage fields. On success it parses
 * the JSON with Gson into OrderlistResult and turns each OrderInfo into a map of strings. It then
 * either shows an empty-list tip or a fresh RecordAdapter over the records. Both callbacks return
 * early when the fragment has no activity.
 */
package com.obrario.sdk.activity.fragment;

import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obrario.sdk.adapter.RecordAdapter;
import com.obrario.sdk.bean.OrderInfo;
import com.obrario.sdk.bean.OrderlistResult;
import com.obrario.sdk.util.LogUtil;
import com.obrario.sdk.util.NetworkUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;

final class RechargeRecordCallback extends RequestCallBack<String> {
	/**
	 * Fragment whose fields this callback fills; it must have set storage, tipView and listView
	 * before the request was sent.
	 */
	private RechargeRecordFragment fragment;
	
	RechargeRecordCallback(RechargeRecordFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// A response can arrive after the fragment is detached, when getActivity() returns null
		// and the views below are no longer attached to a screen.
		if (fragment.getActivity() == null) { // 界面已关闭
			return;
		}
		LogUtil.i("RechargeFrgmt", "onSuccess_arg0="+responseInfo.result);
		Gson gson = new Gson();
		OrderlistResult result = gson.fromJson(responseInfo.result, OrderlistResult.class);
		ArrayList<OrderInfo> list = result.getOrderlist();
		//整理数据
		for (int i = 0; i < result.getOrderlist().size(); i++) {
			// One map per order, keyed by the same names as the OrderInfo getters, for
			// RecordAdapter to read.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("trade_sn", list.get(i).getTrade_sn());
			map.put("userid", list.get(i).getUserid());
			map.put("username", list.get(i).getUsername());
			map.put("contactname", list.get(i).getContactname());
			map.put("money", list.get(i).getMoney());
			map.put("payment", list.get(i).getPayment());
			map.put("addtime", list.get(i).getAddtime());
			map.put("pay_id", list.get(i).getPay_id());
			map.put("pay_type", list.get(i).getPay_type());
			map.put("status", list.get(i).getStatus());
			map.put("pay_value", list.get(i).getPay_value());
			// Inserting at index 0 reverses the server order: orders A, B, C become records C, B,
			// A; records is not cleared, so a later response adds on top.
			fragment.records.add(0,map);
		}
		
		//最终数据 判断是否为空
		if (fragment.records.size()==0) {
			fragment.tipView.setText("暂无充值记录");
			fragment.tipView.setVisibility(View.VISIBLE);
		}else{
			fragment.tipView.setVisibility(View.GONE);
			// Type code 11 matches the code used for the request in RechargeRecordFragment; the
			// adapter also gets the current user's stored "title".
			RecordAdapter adapter = new RecordAdapter(fragment.records, fragment.getActivity(),(byte)11,(String)fragment.storage.getCurrentUserInfo(fragment.getActivity()).get("title"));
			fragment.listView.setAdapter(adapter);
		}
		
	}
	
	

	@Override
	public void onFailure(HttpException error, String msg) {
		if (fragment.getActivity() == null) { // 界面已关闭
			return;
		}
		LogUtil.i("RechargeFrgmt", "onFailure");
		// The toast is shown only when NetworkUtil.isNetworkAvailable returns true; otherwise
		// failure leaves only the log line.
		if (NetworkUtil.isNetworkAvailable(fragment.getActivity())) {
			Toast.makeText(fragment.getActivity(), "未连接网络!获取数据失败", Toast.LENGTH_SHORT).show();
		}
	}
}
