/*
 * Lets the current user bind a phone number or change a bound one, using three panels of which the
 * intent's "title" extra first shows one. The bind panel requests an SMS code for a typed number
 * and sends number and code to UserApi.bindMobile. The change panel requests a code for the number
 * on display, checks it with a signed POST, and only on success reveals the new-number panel,
 * which calls UserApi.bindNewMobile. Each code request starts a 60-second CodeTimer that updates
 * whichever get-code view was tapped, tracked in activeGetCodeView. Session id, username and
 * current mobile are read from StorageSP.getCurrentUserInfo at each use.
 */
package com.obrario.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obrario.sdk.InitData;
import com.obrario.sdk.KWActManage;
import com.obrario.sdk.bean.UserResult;
import com.obrario.sdk.biz.SignGenerator;
import com.obrario.sdk.biz.UserApi;
import com.obrario.sdk.dao.StorageSP;
import com.obrario.sdk.util.InputValidator;
import com.obrario.sdk.util.LogUtil;
import com.obrario.sdk.util.ResourceUtil;
import com.obrario.sdk.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.TreeMap;

public class BindActivity extends Activity implements OnClickListener{

    /**
     * Parses every server reply in this screen into a UserResult.
     */
    Gson gson;
	private LinearLayout bindMobileLayout;
	private LinearLayout changeMobileLayout;
	LinearLayout newMobileLayout;
	private LinearLayout backLayout;
	private TextView titleText;
	private TextView usernameText;
	private TextView getCodeView;
	private EditText mobileInput;
	private EditText codeInput;
	private Button submitButton;
	private TextView currentMobileView;
	private TextView changeGetCodeView;
	private EditText changeCodeInput;
	Button changeSubmitButton;
	private EditText newMobileInput;
	private Button newSubmitButton;
	private TextView backGameText;
	/**
	 * These values are shared between clicks: the bind submit sends the mobile captured when a
	 * code was last requested, not what the mobile field holds now.
	 */
	private String mobile,code;
	/**
	 * A new timer replaces this one on each code request, and only the latest one is cancelled in
	 * onDestroy.
	 */
	private CodeTimer codeTimer;
	/**
	 * The view that CodeTimer updates; it must be set before requestVerifyCode starts the timer.
	 */
	private TextView activeGetCodeView;
    private StorageSP storage;
    private static String TAG = "PwdAboutAct";
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		storage=new StorageSP();
		// The layout is picked from the orientation at creation time, with a landscape and a
		// portrait variant of the same view ids.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
			setContentView(ResourceUtil.getResourceId(getApplication(), "layout", "act_land_bind"));
		}else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			setContentView(ResourceUtil.getResourceId(getApplication(), "layout", "act_port_bind"));
		}		
		KWActManage.addActivity(this);
		gson=new Gson();
		initViews();
	}
	
	private void initViews()
	{
		usernameText=(TextView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "tv_username"));
		//绑定手机
		bindMobileLayout=(LinearLayout) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "linear1"));
		mobileInput=(EditText) findViewById(ResourceUtil.getResourceId(getApplication(),"id", "et_mobile"));
		getCodeView=(TextView) findViewById(ResourceUtil.getResourceId(getApplication(),"id", "tv_get_code"));
		codeInput=(EditText) findViewById(ResourceUtil.getResourceId(getApplication(),"id", "et_code"));
		submitButton=(Button) findViewById(ResourceUtil.getResourceId(getApplication(),"id", "bt_submit"));
		codeInput.setHint("请输入短信验证码");
		//更换绑定手机
		changeMobileLayout=(LinearLayout) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "linear2"));
		currentMobileView=(TextView) findViewById(ResourceUtil.getResourceId(getApplication(),"id", "tv_mobile1"));
		changeGetCodeView=(TextView) findViewById(ResourceUtil.getResourceId(getApplication(),"id", "tv_get_code1"));
		changeCodeInput=(EditText) findViewById(ResourceUtil.getResourceId(getApplication(),"id", "et_code1"));
		changeSubmitButton=(Button) findViewById(ResourceUtil.getResourceId(getApplication(),"id", "bt_submit1"));
		//更换新手机号
		newMobileLayout=(LinearLayout) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "linear3"));
		newMobileInput=(EditText) findViewById(ResourceUtil.getResourceId(getApplication(),"id", "et_mobile2"));
		newSubmitButton=(Button) findViewById(ResourceUtil.getResourceId(getApplication(),"id", "bt_submit2"));
		//header
		backLayout=(LinearLayout) findViewById(ResourceUtil.getResourceId(getApplication(),"id", "ll_page_up"));
		titleText=(TextView) findViewById(ResourceUtil.getResourceId(getApplication(),"id", "tv_title"));
		backGameText=(TextView) findViewById(ResourceUtil.getResourceId(getApplication(),"id", "tv_back_game"));
		
		backLayout.setOnClickListener(this);
		backGameText.setOnClickListener(this);
		//根据intent判断传入的title(绑定手机、更换绑定手机)
		Intent intent=getIntent();
		// The title extra is required: equals is called on it directly, and only the two exact
		// titles change panel visibility, while any other value leaves the layout's own
		// visibility.
		String title=intent.getStringExtra("title");
		titleText.setText(title);
		if(title.equals("绑定手机")){
			bindMobileLayout.setVisibility(View.VISIBLE);
			changeMobileLayout.setVisibility(View.GONE);
			newMobileLayout.setVisibility(View.GONE);
		}else if(title.equals("更换绑定手机")){
			bindMobileLayout.setVisibility(View.GONE);
			changeMobileLayout.setVisibility(View.VISIBLE);	
			newMobileLayout.setVisibility(View.GONE);
		}		
		
		submitButton.setOnClickListener(this);
		changeSubmitButton.setOnClickListener(this);
		newSubmitButton.setOnClickListener(this);
		getCodeView.setOnClickListener(this);
		changeGetCodeView.setOnClickListener(this);
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, so user details saved elsewhere show up on
		// return; currentMobileView's text is later used as the number for the change flow.
		usernameText.setText("账号："+storage.getCurrentUserInfo(this).get("username"));
		currentMobileView.setText(storage.getCurrentUserInfo(this).get("mobile"));
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no ticks update views after the activity is gone.
		if (codeTimer != null) {
			codeTimer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		if(v==backLayout){
			 finish();
		}
		if(v==backGameText)
		{
			 KWActManage.finishSdkAll();
		}
		//获取绑定手机验证码
		if(v==getCodeView)
		{
			// The bind panel requests with type 2 and the change panel with type 1; the value is
			// passed unchanged to UserApi.sendVerificationCode.
			mobile=mobileInput.getText().toString();
			activeGetCodeView=getCodeView;
			requestVerifyCode(mobile,2);
			
		}
		//绑定手机
		if(v==submitButton)
		{
			code=codeInput.getText().toString();
			// Trimming is used only for the empty check; the untrimmed code is what gets sent.
			if(code!= null && !code.trim().equals("")){
				UserApi userapi=new UserApi();
				// mobile here is the field from the last code request; if no code was requested
				// yet it is still null, and that null is sent.
				userapi.bindMobile(this, InitData.appId,InitData.specialid,storage.getCurrentUserInfo(this).get("sessionid"), storage.getCurrentUserInfo(this).get("username"), mobile, code);
			}else{
				ToastUtil.show(this, "验证码不能为空");
			}
		}
		//获取解绑验证码
		if(v==changeGetCodeView)
		{
			// The number comes from the display filled from storage in onStart, not from user
			// input.
			mobile=currentMobileView.getText().toString();
			activeGetCodeView=changeGetCodeView;
			requestVerifyCode(mobile, 1);
		}
		//解除绑定
		if(v==changeSubmitButton)
		{
			code=changeCodeInput.getText().toString();
			if(code!= null && !code.trim().equals("")){
			
				String sessionid=storage.getCurrentUserInfo(this).get("sessionid");
				String username=storage.getCurrentUserInfo(this).get("username");
				mobile=currentMobileView.getText().toString();
				// Only result "1" moves the flow on; "0" and network failure both toast, and any
				// other result does nothing.
				RequestCallBack<String> callBack=new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(BindActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.i("PwdAboutAct", "chagneMobile_arg0="+responseInfo.result);
						UserResult result=gson.fromJson(responseInfo.result, UserResult.class);
						if("0".equals(result.getResult())){
							Toast.makeText(BindActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
						}else if("1".equals(result.getResult())){
							// Disabling and graying the button keeps the verified step from being
							// resubmitted while the new-number panel is shown.
							changeSubmitButton.setEnabled(false);
							changeSubmitButton.setBackgroundColor(getResources().getColor(ResourceUtil.getResourceId(getApplication(), "color", "bg_gray_common")));
							newMobileLayout.setVisibility(View.VISIBLE);
						}
					}
				};
				// TreeMap keeps the keys sorted, so SignGenerator.generateSign always sees them in the same order.
				// The body parameters below must carry the same four values that were signed here.
				TreeMap<String, String> map=new TreeMap<String, String>();
				map.put("username", username);
				map.put("sessionid", sessionid);
				map.put("mobile", mobile);
				map.put("encrypt", code);
				// The sign is computed over the sorted map with InitData.appKey; the key itself is
				// never added to the request.
				String sign=SignGenerator.generateSign(InitData.appKey, map);
				LogUtil.i("bind", "sign="+sign);
				HttpUtils utils=new HttpUtils();
				RequestParams params=new RequestParams();
				params.addBodyParameter("sign", sign);
				params.addBodyParameter("username", username);
				params.addBodyParameter("sessionid", sessionid);
				params.addBodyParameter("mobile", mobile);
				params.addBodyParameter("encrypt", code);
				// The send is asynchronous, so the UI changes happen later in callBack.
				utils.send(HttpRequest.HttpMethod.POST, "https://www.sdk-host.example/index.php?m=member&c=android2&a=checkmsg", params, callBack);
			}else{
				ToastUtil.show(this, "验证码不能为空");
			}
		}
		//绑定新的号码
		if(v==newSubmitButton)
		{	
			mobile=newMobileInput.getText().toString();
			// The request goes ahead only when validateMobile returns false, which is the passing
			// case for this validator.
			if(!InputValidator.validateMobile(this, mobile)){
				UserApi userapi=new UserApi();
				userapi.bindNewMobile(this, InitData.appId,InitData.specialid, storage.getCurrentUserInfo(this).get("sessionid"), storage.getCurrentUserInfo(this).get("username"), mobile);
			}
		}
	}
	/**
	 * Repeats the bind branch of onClick: it needs mobile from an earlier code request and stops
	 * with a toast when the code is blank.
	 */
	private void submitBind()
	{
		code=codeInput.getText().toString();
		if(code!= null && !code.trim().equals("")){
			UserApi userapi=new UserApi();
			userapi.bindMobile(this, InitData.appId,InitData.specialid,storage.getCurrentUserInfo(this).get("sessionid"), storage.getCurrentUserInfo(this).get("username"), mobile, code);
		}else{
			ToastUtil.show(this, "验证码不能为空");
		}
	}
	/**
	 * Repeats the change-verification branch of onClick, with the same signed checkmsg POST and
	 * the same callback behaviour.
	 */
	private void submitChangeBind()
	{
		code=changeCodeInput.getText().toString();
		if(code!= null && !code.trim().equals("")){
			
			String sessionid=storage.getCurrentUserInfo(BindActivity.this).get("sessionid");
			String username=storage.getCurrentUserInfo(BindActivity.this).get("username");
			mobile=currentMobileView.getText().toString();
			RequestCallBack<String> callBack=new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(BindActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtil.i("PwdAboutAct", "chagneMobile_arg0="+responseInfo.result);
					UserResult result=gson.fromJson(responseInfo.result, UserResult.class);
					if("0".equals(result.getResult())){
						Toast.makeText(BindActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
					}else if("1".equals(result.getResult())){
						changeSubmitButton.setEnabled(false);
						changeSubmitButton.setBackgroundColor(getResources().getColor(ResourceUtil.getResourceId(getApplication(), "color", "bg_gray_common")));
						newMobileLayout.setVisibility(View.VISIBLE);
					}
				}
			};
			TreeMap<String, String> map=new TreeMap<String, String>();
			map.put("username", username);
			map.put("sessionid", sessionid);
			map.put("mobile", mobile);
			map.put("encrypt", code);
			String sign=SignGenerator.generateSign(InitData.appKey, map);
			LogUtil.i("bind", "sign="+sign);
			HttpUtils utils=new HttpUtils();
			RequestParams params=new RequestParams();
			params.addBodyParameter("sign", sign);
			params.addBodyParameter("username", username);
			params.addBodyParameter("sessionid", sessionid);
			params.addBodyParameter("mobile", mobile);
			params.addBodyParameter("encrypt", code);
			utils.send(HttpRequest.HttpMethod.POST, "https://www.sdk-host.example/index.php?m=member&c=android2&a=checkmsg", params, callBack);
		}else{
			ToastUtil.show(this, "验证码不能为空");
		}
	}
	/**
	 * Repeats the new-number branch of onClick, calling bindNewMobile only after the number passes
	 * validation.
	 */
	private void submitNewMobile()
	{
        mobile = newMobileInput.getText().toString();
        if (!InputValidator.validateMobile(this, mobile)) {
            UserApi userapi = new UserApi();
            userapi.bindNewMobile(this, InitData.appId, InitData.specialid, storage.getCurrentUserInfo(this).get("sessionid"), storage.getCurrentUserInfo(this).get("username"), mobile);
        }
	}
	
	/**
	 * Starts the countdown before sending, so the get-code view is locked while the request is in
	 * flight; a "0" result or a failure ends the countdown by hand.
	 */
	private void requestVerifyCode(String mobile,int type )
	{
        if (!InputValidator.validateMobile(this, mobile)) {
			// The timer reads activeGetCodeView on every tick, so callers assign it before calling
			// here.
			codeTimer=new CodeTimer();
        	codeTimer.start();
			UserApi.sendVerificationCode(type, InitData.appId, mobile, new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtil.i("获取验证码结果：",responseInfo.result);
					UserResult result=gson.fromJson(responseInfo.result, UserResult.class);
					if("0".equals(result.getResult()))
					{
						// onFinish restores the view's text, green background and clickability,
						// and cancel then stops the remaining ticks.
						codeTimer.onFinish();
						codeTimer.cancel();
						ToastUtil.show(BindActivity.this, result.getError());
					}else if("1".equals(result.getResult())){
						ToastUtil.show(BindActivity.this, "获取验证码成功");
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					codeTimer.onFinish();
					codeTimer.cancel();
					ToastUtil.show(BindActivity.this, "获取验证码失败!");
				}
			});
		}
	
	}
	
	
	   /**
     * 倒计时类
     * 
     */
    final class CodeTimer extends CountDownTimer {
        private BindActivity activity;

        public CodeTimer() {
            // Runs 60000 ms with 1000 ms ticks; integer division turns 59400 ms left into the text
            // "59" in onTick.
            super(60 * 1000, 1 * 1000);
            activity = BindActivity.this;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        	// Each tick reapplies the red background, white 12-size text and the non-clickable
        	// state, so the view cannot start a second request mid-countdown.
        	activeGetCodeView.setBackgroundColor(Color.parseColor("#ed5565"));
        	activeGetCodeView.setClickable(false);
        	activeGetCodeView.setText(millisUntilFinished / 1000 + "秒后重新发送");
        	activeGetCodeView.setTextColor(Color.parseColor("#ffffff"));
        	activeGetCodeView.setTextSize(12);
        }

        @Override
        public void onFinish() {
        	// Text color and size set by onTick are kept; only the text, clickability and
        	// background are reset.
        	activeGetCodeView.setText("重新获取验证码");
        	activeGetCodeView.setClickable(true);
        	activeGetCodeView.setBackgroundColor(Color.parseColor("#4EB84A"));
        }
    }
}
