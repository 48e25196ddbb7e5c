/*
 * Quick registration by phone number: the form takes a number and, once it passes a non-blank and
 * 11-character check, sends it to UserApi.mobileQuickRegister with the InitData appId and
 * specialid. Clicks that ClickThrottle.isFastClick flags are ignored, and invalid input shows a
 * toast instead.
 */
package com.obrario.sdk.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obrario.sdk.InitData;
import com.obrario.sdk.biz.UserApi;
import com.obrario.sdk.util.ClickThrottle;
import com.obrario.sdk.util.ResourceUtil;

public final class RegisterTelFragment extends Fragment implements View.OnClickListener{
	
	private View rootView;
	private Button submitButton;
	private EditText phoneInput;
	/*
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the fragment's container supplies the final layout params.
		rootView = View.inflate(getActivity(), ResourceUtil.getResId(getActivity().getApplication(), "layout", "register_tel"), null);
		phoneInput = (EditText)rootView.findViewById(ResourceUtil.getResId(getActivity().getApplication(), "id", "et_mobile"));
		submitButton = (Button)rootView.findViewById(ResourceUtil.getResId(getActivity().getApplication(), "id", "bt_submit"));
		submitButton.setOnClickListener(this);
		return rootView;
	}
	/*
	 * 初始化控件
	 */
	private void bindViews() {
		// Needs rootView from onCreateView; repeats that method's binding.
		phoneInput = (EditText)rootView.findViewById(ResourceUtil.getResId(getActivity().getApplication(), "id", "et_mobile"));
		submitButton = (Button)rootView.findViewById(ResourceUtil.getResId(getActivity().getApplication(), "id", "bt_submit"));
		submitButton.setOnClickListener(this);
	}
	/*
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Clicks for which ClickThrottle.isFastClick returns true are dropped before any
		// validation.
		if(v == submitButton && !ClickThrottle.isFastClick()){
			String mobile = phoneInput.getText().toString();
			// The trim check rejects whitespace-only input, e.g. "   " gives the enter-a-number
			// toast.
			if(mobile!=null && !mobile.trim().equals("")){
				// Only the raw length is checked, without trimming or digit checks: "1380013800 "
				// with a trailing space has 11 characters and passes, while "138 0013 8000" has 13
				// and is rejected.
				if(mobile.length()==11){//手机
					// Sends the untrimmed text as entered.
					UserApi.mobileQuickRegister(getActivity(), InitData.appId, InitData.specialid, mobile);
				}else{
					Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
