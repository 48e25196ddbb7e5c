/*
 * Registration form with a username field and a password field. The username field is prefilled
 * from OrderIdGenerator, and a submit click is checked locally before the pair is sent to
 * UserApi.quickRegister. Views are found by resource name through ResourceUtil.
 */
package com.obrario.sdk.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obrario.sdk.biz.UserApi;
import com.obrario.sdk.util.ClickThrottle;
import com.obrario.sdk.util.OrderIdGenerator;
import com.obrario.sdk.util.ResourceUtil;

@SuppressLint("WorldReadableFiles")
public final class RegisterFragment extends Fragment implements
		View.OnClickListener {
	private EditText etUsername;
	private EditText etPassword;
	private Button submitButton;
	private View rootView;

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), ResourceUtil.getResourceId(getActivity().getApplication(), "layout", "register_user"), null);
		etUsername = (EditText) rootView.findViewById(ResourceUtil.getResourceId(getActivity().getApplication(), "id", "et_username"));
		etPassword = (EditText) rootView.findViewById(ResourceUtil.getResourceId(getActivity().getApplication(), "id", "et_password"));
		submitButton = (Button) rootView.findViewById(ResourceUtil.getResourceId(getActivity().getApplication(), "id", "bt_submit"));
		submitButton.setOnClickListener(this);
		// The prefill is only a starting value; the user may edit it, and it still goes through
		// the length check on submit.
		etUsername.setText(OrderIdGenerator.generateOrderId());
		return rootView;
	}
	/**
	 * Repeats the lookups of onCreateView on the existing rootView, so rootView must already have
	 * been inflated.
	 */
	private void bindViews() {
		etUsername = (EditText) rootView.findViewById(ResourceUtil.getResourceId(getActivity().getApplication(), "id", "et_username"));
		etPassword = (EditText) rootView.findViewById(ResourceUtil.getResourceId(getActivity().getApplication(), "id", "et_password"));
		submitButton = (Button) rootView
				.findViewById(ResourceUtil.getResourceId(getActivity().getApplication(), "id", "bt_submit"));
		submitButton.setOnClickListener(this);
		etUsername.setText(OrderIdGenerator.generateOrderId());
	}
	@Override
	public final void onClick(View v) {
		// Clicks from other views, and clicks that ClickThrottle reports as too fast, are ignored
		// without any message.
		if (v == submitButton && !ClickThrottle.isFastClick()){
			String username = etUsername.getText().toString();//用户名  
			String password = etPassword.getText().toString();  //密码
			
			// Checks run in this order and only the first failing one is toasted: a 4-character
			// username shows the username length message even if the password is empty. Lengths
			// use String.length, so a username of 5 to 20 chars and a password of 6 to 20 chars
			// pass.
			if (TextUtils.isEmpty(username)){
				Toast.makeText(this.getActivity(), "用户名不能为空", Toast.LENGTH_SHORT).show();				
			}else if(username.length()<5 || username.length()>20 ){
				Toast.makeText(this.getActivity(), "用户名长度为5-20个字符", Toast.LENGTH_SHORT).show();	
			}else if(TextUtils.isEmpty(password)){
				Toast.makeText(this.getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();	
			}else if(password.length()<6 || password.length()>20){
				Toast.makeText(this.getActivity(), "密码长度为6-20个字符", Toast.LENGTH_SHORT).show();					
			}else{	
				// Reached only when all four checks pass; the activity is passed along, and any
				// handling of the outcome happens inside quickRegister.
				UserApi.quickRegister(getActivity(), username, password);			
			
			}			
		}
	}

}
