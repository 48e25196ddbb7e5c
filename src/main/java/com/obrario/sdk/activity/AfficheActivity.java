/*
 * Shows an announcement whose title, content and link come from the map returned by
 * StorageSP.getAfinfo. When the stored content is null or empty the screen closes at once and no
 * click listeners are attached. Otherwise the close icon ends the screen, and the details text
 * opens the stored URL through an ACTION_VIEW intent or shows a toast when there is no URL.
 */
package com.obrario.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrario.sdk.KWActManage;
import com.obrario.sdk.dao.StorageSP;
import com.obrario.sdk.util.ResourceUtil;

public class AfficheActivity extends Activity implements OnClickListener{

	private ImageView cancelView;
	private TextView titleView;
	private TextView contentView;
	private TextView detailsView;
	private StorageSP storage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is looked up by its resource name through ResourceUtil, and so are all the
		// view ids below.
		setContentView(ResourceUtil.getResourceId(getApplication(), "layout", "act_affiche"));
		KWActManage.addActivity(this);
		loadAffiche();
	}
	
	private void loadAffiche(){
		cancelView = (ImageView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "iv_cancel"));
		titleView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "tv_title"));
		contentView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(),"id", "tv_content"));
		detailsView = (TextView) findViewById(ResourceUtil.getResourceId(getApplication(),"id", "tv_details"));
		storage=new StorageSP();

		String contentAf=storage.getAfinfo(this).get("afContent");
		
		// Both null and "" count as no announcement; finish() only schedules the close, so
		// onCreate still returns normally.
		if(contentAf==null||"".equals(contentAf)){		
			finish();
		}else{
			titleView.setText(storage.getAfinfo(this).get("afTitle"));
			contentView.setText(storage.getAfinfo(this).get("afContent"));
			cancelView.setOnClickListener(this);	
			detailsView.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v==cancelView){
			 finish();
		}
		// These are separate if checks, so finish() above does not stop this check from running;
		// it simply fails because v is a single view.
		if(v==detailsView){
			String url=storage.getAfinfo(this).get(
				"afUrl");
			// A null or empty "afUrl" gives a toast instead of an intent, so Uri.parse is never
			// handed an empty value.
			if(url!=null&&!"".equals(url))
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}else{
				Toast.makeText(this, "找不到详情地址", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
