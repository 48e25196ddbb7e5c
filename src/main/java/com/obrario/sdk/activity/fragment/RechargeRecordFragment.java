/*
 * Shows the current user's recharge records in a list. onCreateView inflates the layout, binds the
 * list and tip views, and sends UserApi.getOrderList with type code 11, the InitData app ids and
 * the stored session id and username. RechargeRecordCallback later fills records and sets the
 * adapter, reaching the package-private fields directly.
 */
package com.obrario.sdk.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obrario.sdk.InitData;
import com.obrario.sdk.biz.UserApi;
import com.obrario.sdk.dao.StorageSP;
import com.obrario.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public final class RechargeRecordFragment extends Fragment {
	
	private static String TAG = "RechargeFrgmt"; 
	private View rootView;
	ListView listView;
	/**
	 * Also read by RechargeRecordCallback for the user's "title", so it must be set before the
	 * request is sent.
	 */
	StorageSP storage;
	TextView tipView; //提示文字
	
	/**
	 * Created once per fragment instance; the callback prepends to it and never clears it.
	 */
	ArrayList<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();
	
	/*
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Any exception during inflation, binding or the request is printed and swallowed; if
		// inflation itself fails, rootView keeps its earlier value, null on first creation, and
		// that is returned.
		try {
			rootView = View.inflate(getActivity(), ResourceUtil.getResId(getActivity().getApplication(), "layout", "frgmt_record"), null);
			
			listView = (ListView)rootView.findViewById(ResourceUtil.getResId(getActivity().getApplication(), "id", "lv"));
			tipView = (TextView)rootView.findViewById(ResourceUtil.getResId(getActivity().getApplication(), "id", "tv_tishi"));
			// Set before the request so the callback's success path can read it.
			storage = new StorageSP();
			
			// http获取数据
			UserApi.getOrderList((byte)11, InitData.appId, InitData.specialid, storage.getCurrentUserInfo(getActivity())
					.get("sessionid"), storage.getCurrentUserInfo(getActivity()).get("username"), new RechargeRecordCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}
	
	/*
	 * 初始化控件
	 */
	private void initViews() {
		// Needs rootView from onCreateView; performs the same binding and request as that method.
		listView = (ListView)rootView.findViewById(ResourceUtil.getResId(getActivity().getApplication(), "id", "lv"));
		tipView = (TextView)rootView.findViewById(ResourceUtil.getResId(getActivity().getApplication(), "id", "tv_tishi"));

		storage = new StorageSP();
		
		// http获取数据
		UserApi.getOrderList((byte)11, InitData.appId, InitData.specialid, storage.getCurrentUserInfo(getActivity()).get("sessionid"), 
				storage.getCurrentUserInfo(getActivity()).get("username"), new RechargeRecordCallback(this));
	}
}
