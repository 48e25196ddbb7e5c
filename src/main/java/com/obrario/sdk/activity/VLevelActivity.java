/*
 * Shows the stored upgrade notice and lets the user either start the upgrade or back out. onCreate
 * reads the notice text and a numeric "type" from StorageSP.getUpInfo; type 1 labels the back
 * button "退出", any other value "下次再说". onClick branches on that label, so the label is the mode
 * flag. "退出" opens an exit-game dialog, while the other label returns control through the SDK's
 * level callback and closes. The upgrade button passes the stored "upUrl" to UpdateActivity under
 * "url_upgrade" and finishes this screen.
 */
package com.obrario.sdk.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obrario.sdk.KWActManage;
import com.obrario.sdk.KWSdk;
import com.obrario.sdk.dao.StorageSP;
import com.obrario.sdk.util.DialogUtil;
import com.obrario.sdk.util.LogUtil;
import com.obrario.sdk.util.ResourceUtil;

public class VLevelActivity extends Activity implements View.OnClickListener {
	private Button backButton; 
	private Button upgradeButton;
	private TextView infoView; 
	/**
	 * Read again in onClick so the upgrade URL is fetched at click time.
	 */
	private StorageSP storage;
	
	/*
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(getApplication(), "layout", "act_vlevel"));
		KWActManage.addActivity(this);
		
		storage = new StorageSP();
		
		String upContent = storage.getUpInfo(VLevelActivity.this).get("upContent");
		// Precondition: the stored "type" must be a decimal string; Integer.parseInt throws
		// NumberFormatException on null or non-numeric text.
		int type = Integer.parseInt(storage.getUpInfo(VLevelActivity.this).get("type"));

		infoView = (TextView)findViewById(ResourceUtil.getResId(getApplication(), "id", "tv_upgrade_info"));
		backButton = (Button)findViewById(ResourceUtil.getResId(getApplication(), "id", "bt_back_game"));
		upgradeButton = (Button)findViewById(ResourceUtil.getResId(getApplication(), "id", "bt_upgrade"));
		infoView.setText(upContent);
		backButton.setOnClickListener(this);
		upgradeButton.setOnClickListener(this);
		
		// The text set here is compared in onClick, so changing either label string changes which
		// branch a back tap takes.
		if(type ==1){
			backButton.setText("退出");
		}else{
			backButton.setText("下次再说");
		}
		
	}

	/*
	 * 初始化控件
	 */
	private void initViews() {
		// Repeats the binding done in onCreate and needs the layout to be set first.
		storage = new StorageSP();
		
		String upContent = storage.getUpInfo(VLevelActivity.this).get("upContent");
		int type = Integer.parseInt(storage.getUpInfo(VLevelActivity.this).get("type"));

		infoView = (TextView)findViewById(ResourceUtil.getResId(getApplication(), "id", "tv_upgrade_info"));
		backButton = (Button)findViewById(ResourceUtil.getResId(getApplication(), "id", "bt_back_game"));
		upgradeButton = (Button)findViewById(ResourceUtil.getResId(getApplication(), "id", "bt_upgrade"));
		infoView.setText(upContent);
		backButton.setOnClickListener(this);
		upgradeButton.setOnClickListener(this);
		
		if(type ==1){
			backButton.setText("退出");
		}else{
			backButton.setText("下次再说");
		}
	}

	/*
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if(v == backButton){
			String s = backButton.getText().toString();
			// Dispatches on the button's label instead of on the stored type, e.g. type 1 gives
			// "退出" and therefore the exit dialog.
			if(s.equals("退出")){
				DialogUtil.dialog(this, "是否退出游戏?", "确定", "继续",
						new DialogInterface.OnClickListener() {
			
							private final VLevelActivity activity=VLevelActivity.this;
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								// Closes every registered SDK activity and exits through this one
								// before finishing it.
								KWActManage.finishSdkAll();
								KWActManage.exit(activity);
								finish();
							} 
						});
			}
				
			if(s.equals("下次再说")){
				// Hands control back to the game through the level callback registered on KWSdk
				// before closing this screen.
				KWSdk.getInstance().getLevelCallback().onGoInit();
				finish();
			}
		}
		
		if(v == upgradeButton){
			String upUrl = storage.getUpInfo(VLevelActivity.this).get("upUrl");
			// A missing "upUrl" keeps the user here with a toast instead of opening
			// UpdateActivity.
			if(upUrl != null){
				LogUtil.i("下载连接地址：", upUrl);
				// The extra key must match the "url_upgrade" key that UpdateActivity reads in its
				// onCreate.
				startActivity(new Intent(this,UpdateActivity.class).putExtra("url_upgrade", upUrl));
				finish();
			}else{
				Toast.makeText(this, "找不到下载地址", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/*
	 *开始下载
	 */
	private void startUpgrade() {
		// Same steps as the upgrade branch of onClick.
		String upUrl = storage.getUpInfo(VLevelActivity.this).get("upUrl");
		if(upUrl != null){
			LogUtil.i("下载连接地址：", upUrl);
			startActivity(new Intent(this,UpdateActivity.class).putExtra("url_upgrade", upUrl));
			finish();
		}else{
			Toast.makeText(this, "找不到下载地址", Toast.LENGTH_SHORT).show();
		}
	}

	//返回键不做处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super.onKeyDown, so leaving goes through the
		// two buttons.
		return false;
	}

}
