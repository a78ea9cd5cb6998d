/*
 * Serves as a menu screen where four text items share one click listener. The listener switches on
 * the view id to open the subscription list, the coupon download list or the about page, or to
 * construct an UpdateApk. Apart from the view hierarchy, the activity holds only a Context
 * reference, which clearCache uses.
 */
package com.cytevel.more.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytevel.more.UpdateApk;
import com.cytevel.onsale.R;

public class MoreActivity extends Activity{
	
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		initView();
	}
	
	protected void initView(){
		context = this;
		((TextView)findViewById(R.id.title_text)).setText("更多");
		TextView subBtn = (TextView)findViewById(R.id.more_sub_manager);
		subBtn.setOnClickListener(click);
		TextView downBtn = (TextView)findViewById(R.id.more_down_manager);
		downBtn.setOnClickListener(click);
		TextView updateApk = (TextView)findViewById(R.id.more_update_apk);
		updateApk.setOnClickListener(click);
		TextView aboutus = (TextView)findViewById(R.id.more_aboutus);
		aboutus.setOnClickListener(click);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports every key as unhandled and skips the superclass key handling entirely.
		return false;
	}
	
	/**
	 * Shows the loading view, sets the "packageName" preference in the "mapInfo" file to null,
	 * deletes the "YELLOWPAGE" database, and then hides the loading view, all on the calling
	 * thread.
	 */
	private void clearCache(){
		LinearLayout loading = (LinearLayout)findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		SharedPreferences mapInfo= getSharedPreferences("mapInfo", Context.MODE_PRIVATE);
		mapInfo.edit().putString("packageName", null).commit();
		
		
		context.deleteDatabase("YELLOWPAGE"); 
		
		loading.setVisibility(View.GONE);
	}
	View.OnClickListener click = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.more_sub_manager:{
					// 订阅列表
					Intent sublistIntent = new Intent();
					sublistIntent.setClass(MoreActivity.this, SubListActivity.class);
					startActivity(sublistIntent);
				}break;
				case R.id.more_down_manager:{
					// 优惠券下载管理
					Intent downIntent = new Intent();
					downIntent.setClass(MoreActivity.this, DownCouponActivity.class);
					startActivity(downIntent);
				}break;
				case R.id.more_update_apk:
					// The new instance is not kept in any field.
					new UpdateApk(MoreActivity.this, 1);
					break;
				case R.id.more_aboutus:{
					// 关于我们
					Intent aboutUsIntent = new Intent();
					aboutUsIntent.setClass(MoreActivity.this, AboutUsActivity.class);
					startActivity(aboutUsIntent);
				}break;
			}
		}
		
	};
}
