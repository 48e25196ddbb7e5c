/*
 * Shows the current user's order records in a list. It reads the session id and username from
 * StorageSP and requests the order list through UserApi, passing 10. Each returned OrderInfo
 * becomes a string map, and the maps go to RecordAdapter. An empty result shows a tip text instead
 * of the list. Views are looked up by resource name through ResourceUtil, and every UI update in
 * the callbacks is skipped once the fragment has no activity.
 */
package com.obrario.sdk.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obrario.sdk.InitData;
import com.obrario.sdk.adapter.RecordAdapter;
import com.obrario.sdk.biz.UserApi;
import com.obrario.sdk.bean.OrderInfo;
import com.obrario.sdk.bean.OrderlistResult;
import com.obrario.sdk.dao.StorageSP;
import com.obrario.sdk.util.LogUtil;
import com.obrario.sdk.util.ResourceUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;

public final class RecordFragment extends Fragment {
	private static String TAG = "XiaofeiFrgmt";
	private View rootView;
	ListView listView;
	TextView tipView;
	StorageSP storageSP;
	/**
	 * Rows handed to RecordAdapter, one map per order with the ten keys filled in onSuccess. Rows
	 * are only ever added here, so a second successful response appends to the rows already held.
	 */
	ArrayList<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		try {
			// Any exception from inflating, view lookup or starting the request is printed and
			// swallowed below, so rootView is returned as null if inflation itself throws.
			rootView = View.inflate(getActivity(), ResourceUtil.getResourceId(getActivity().getApplication(), "layout", "frgmt_record"), null);
			listView = (ListView) rootView.findViewById(ResourceUtil.getResourceId(getActivity().getApplication(), "id", "lv"));
			tipView = (TextView) rootView.findViewById(ResourceUtil.getResourceId(getActivity().getApplication(), "id", "tv_tishi"));
			storageSP = new StorageSP();
			// The callbacks below may run after this method returns, which is why each one first
			// checks getActivity().
			UserApi.getOrderList((byte) 10, InitData.appId, InitData.specialid,
					storageSP.getCurrentUserInfo(getActivity())
							.get("sessionid"), storageSP
							.getCurrentUserInfo(getActivity()).get("username"),
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (getActivity() == null) { // 界面已关闭
								return;
							}
							Gson gson = new Gson();

							OrderlistResult result = gson.fromJson(responseInfo.result,
									OrderlistResult.class);
							// An empty order list skips the loop and leaves records as it was, and
							// that alone decides whether the tip below is shown.
							ArrayList<OrderInfo> record = result
									.getOrderlist();

							for (int i = 0; i < result.getOrderlist().size(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("trade_sn", record.get(i).getTrade_sn());
								map.put("userid", record.get(i).getUserid());
								map.put("username", record.get(i).getUsername());
								map.put("contactname", record.get(i)
										.getContactname());
								map.put("money", record.get(i).getMoney());
								map.put("payment", record.get(i).getPayment());
								map.put("addtime", record.get(i).getAddtime());
								map.put("pay_id", record.get(i).getPay_id());
								map.put("pay_type", record.get(i).getPay_type());
								map.put("status", record.get(i).getStatus());
								// Inserting at index 0 reverses the server order: a response of A,
								// B, C gives A, then B, A, then C, B, A, so the last order
								// returned is listed first.
								records.add(0, map);
							}
							// The tip text is shown only when there are no rows at all; otherwise
							// the tip is hidden and a new adapter replaces any earlier one.
							if (records.size() == 0) {
								tipView.setText("暂无消费记录");
								tipView.setVisibility(View.VISIBLE);

							} else {
								tipView.setVisibility(View.GONE);
								// The adapter also gets the same 10 passed to the request and the
								// stored title value of the current user.
								RecordAdapter adapter = new RecordAdapter(
										records, getActivity(),
										(byte) 10,
										storageSP
												.getCurrentUserInfo(
														getActivity()).get(
														"title"));
								listView.setAdapter(adapter);
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (getActivity() == null) { // 界面已关闭
								return;
							}
							// Failure only logs and toasts, so the list and tip keep whatever
							// state they had.
							LogUtil.i(TAG, "onFailure");
							Toast.makeText(getActivity(), "获取记录失败",
									Toast.LENGTH_SHORT).show();
						}


					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * Repeats the view lookup and order-list request of onCreateView on the rootView already
	 * inflated there, so onCreateView must have succeeded first. Unlike onCreateView it has no
	 * try/catch, so errors propagate to the caller.
	 */
	private void bindViews() {
		listView = (ListView) rootView.findViewById(ResourceUtil.getResourceId(getActivity().getApplication(), "id", "lv"));
		tipView = (TextView) rootView.findViewById(ResourceUtil.getResourceId(getActivity().getApplication(), "id", "tv_tishi"));
		storageSP = new StorageSP();
		UserApi.getOrderList((byte) 10, InitData.appId, InitData.specialid,
				storageSP.getCurrentUserInfo(getActivity()).get(
						"sessionid"),
				storageSP.getCurrentUserInfo(getActivity()).get(
						"username"), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (getActivity() == null) { // 界面已关闭
							return;
						}
						Gson gson = new Gson();

						OrderlistResult result = gson.fromJson(responseInfo.result,
								OrderlistResult.class);
						ArrayList<OrderInfo> record = result.getOrderlist();

						for (int i = 0; i < result.getOrderlist().size(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("trade_sn", record.get(i).getTrade_sn());
							map.put("userid", record.get(i).getUserid());
							map.put("username", record.get(i).getUsername());
							map.put("contactname", record.get(i)
									.getContactname());
							map.put("money", record.get(i).getMoney());
							map.put("payment", record.get(i).getPayment());
							map.put("addtime", record.get(i).getAddtime());
							map.put("pay_id", record.get(i).getPay_id());
							map.put("pay_type", record.get(i).getPay_type());
							map.put("status", record.get(i).getStatus());
							records.add(0, map);
						}

						if (records.size() == 0) {
							tipView.setText("暂无消费记录");
							tipView.setVisibility(View.VISIBLE);

						} else {
							tipView.setVisibility(View.GONE);
							RecordAdapter adapter = new RecordAdapter(records,
									getActivity(), (byte) 10,
									storageSP.getCurrentUserInfo(
											getActivity()).get("title"));
							listView.setAdapter(adapter);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (getActivity() == null) { // 界面已关闭
							return;
						}
						LogUtil.i(TAG, "onFailure");
						Toast.makeText(getActivity(), "获取记录失败",
								Toast.LENGTH_SHORT).show();
					}

				});
	}
}
