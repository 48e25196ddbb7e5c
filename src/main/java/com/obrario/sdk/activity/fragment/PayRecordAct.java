/*
 * Shows a user's consumption and recharge records as two pages of a ViewPager with a matching pair
 * of tabs. onCreate picks a landscape or portrait layout from the current configuration, registers
 * with KWActManage and then binds views. Page 0 is RecordFragment and page 1 is
 * RechargeRecordFragment, in the order they are added to the adapter's list. Tab clicks move the
 * pager, and PageChangeListener recolours the tabs and sets the title whenever a page is selected.
 * The back row finishes only this activity, while the back-to-game view closes every SDK activity.
 */
package com.obrario.sdk.activity.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrario.sdk.KWActManage;
import com.obrario.sdk.adapter.FrgmtAdapter;
import com.obrario.sdk.util.ResourceUtil;

import java.util.ArrayList;

/**
 * 带消费记录和充值记录两个tab的FragmentActivity
 */
public class PayRecordAct extends FragmentActivity implements View.OnClickListener{
	private TextView rechargeTab;//充值
	private TextView consumeTab;//消费
	private TextView backGameView;
	private TextView titleView;
	private LinearLayout backLayout;
	
	
	/**
	 * Page indices follow the fragments list: 0 is consumption, 1 is recharge; onClick and
	 * onPageSelected hard-code these numbers.
	 */
	private ViewPager pager = null;
	private FrgmtAdapter adapter = null;
	private ArrayList<Fragment> fragments = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//区分是横屏还是竖屏显示，来设置不同的布局页面
		Configuration cf = this.getResources().getConfiguration();
		int ori = cf.orientation ;
		// Only the landscape and portrait values load a layout, and initViews needs one of them to
		// have run.
		if(ori == Configuration.ORIENTATION_LANDSCAPE){
			//横屏
			setContentView(ResourceUtil.getResId(getApplication(), "layout", "frgmt_land_record"));
		}else if(ori == Configuration.ORIENTATION_PORTRAIT){
			//竖屏
			setContentView(ResourceUtil.getResId(getApplication(), "layout", "frgmt_port_record"));
		}
		KWActManage.addActivity(this);
		// Must follow setContentView, since every view is looked up by id in the loaded layout.
		initViews();
		
	}
	private void initViews() {
		
		backLayout = (LinearLayout) findViewById(ResourceUtil.getResId(getApplication(), "id", "ll_page_up"));
		titleView  = (TextView)findViewById(ResourceUtil.getResId(getApplication(), "id", "tv_title"));
		backGameView = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "id", "tv_back_game"));
		backLayout.setOnClickListener(this);
		backGameView.setOnClickListener(this);
		// Matches page 0, which is shown first.
		titleView.setText("消费记录");
		
		rechargeTab = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "id", "tv_chongzhi"));
		consumeTab = (TextView) findViewById(ResourceUtil.getResId(getApplication(), "id", "tv_xiaofei"));
		pager = (ViewPager)findViewById(ResourceUtil.getResId(getApplication(), "id", "pager_container"));
		
		rechargeTab.setOnClickListener(this);
		consumeTab.setOnClickListener(this);
		
		fragments = new ArrayList<Fragment>();
		
		// Adding order fixes the page numbers: RecordFragment is page 0, RechargeRecordFragment
		// page 1.
		fragments.add(new RecordFragment());
		fragments.add(new RechargeRecordFragment());
		
		adapter = new FrgmtAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(adapter);
		// Set before the listener is attached, so onPageSelected does not run for the first page
		// and the initial tab colours come from the layout.
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new PageChangeListener());
		
	}

	@Override
	public void onClick(View v) {
		// The back row closes just this screen; backGameView goes through KWActManage.finishSdkAll
		// to close all SDK screens.
		if(v == backLayout)
			finish();
		else if(v == rechargeTab){
			// The recharge tab maps to page 1, the consumption tab to page 0.
			pager.setCurrentItem(1);
		}else if(v == consumeTab){
			pager.setCurrentItem(0);
		}else if(v == backGameView){
			KWActManage.finishSdkAll();
		}
	}
	/**
	 * ViewPager切换监听
	 */
	final class PageChangeListener implements ViewPager.OnPageChangeListener{
		
		/**
		 * Outer activity reference used to reach its pager, tabs and title from this inner
		 * listener.
		 */
		private final PayRecordAct activity = PayRecordAct.this;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			//切换viewpager时，改变顶部tab
			switch(activity.pager.getCurrentItem()){
			case 0:
				// The selected tab gets the "bt_blue_false" background with "txt_white" text and
				// the other tab "bg_white_region" with "txt_black"; each colour is looked up by
				// name through ResourceUtil.
				activity.consumeTab.setBackgroundColor(activity.getResources().getColor(ResourceUtil.getResId(getApplication(), "color",  "bt_blue_false")));
				activity.consumeTab.setTextColor(activity.getResources().getColor(ResourceUtil.getResId(getApplication(), "color",  "txt_white")));
				activity.rechargeTab.setBackgroundColor(activity.getResources().getColor(ResourceUtil.getResId(getApplication(), "color",  "bg_white_region")));
				activity.rechargeTab.setTextColor(activity.getResources().getColor(ResourceUtil.getResId(getApplication(), "color",  "txt_black")));
				activity.titleView.setText("消费记录");
				break;
			
			case 1:
				activity.rechargeTab.setBackgroundColor(activity.getResources().getColor(ResourceUtil.getResId(getApplication(), "color",  "bt_blue_false")));
				activity.rechargeTab.setTextColor(activity.getResources().getColor(ResourceUtil.getResId(getApplication(), "color",  "txt_white")));
				activity.consumeTab.setBackgroundColor(activity.getResources().getColor(ResourceUtil.getResId(getApplication(), "color",  "bg_white_region")));
				activity.consumeTab.setTextColor(activity.getResources().getColor(ResourceUtil.getResId(getApplication(), "color",  "txt_black")));
				// The title follows the page, so it stays in step whether the change came from a
				// swipe or a tab click.
				activity.titleView.setText("充值记录");
				break;
			
			}
		}

	}
	
	
}
