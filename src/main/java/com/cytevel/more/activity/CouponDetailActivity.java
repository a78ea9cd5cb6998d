/*
 * Shows one coupon image: the URL arrives as the "coupon" string extra, is set as the ImageView's
 * tag, and is handed to CommImageLoader for display.
 */
package com.cytevel.more.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.cytevel.common.util.CommImageLoader;
import com.cytevel.onsale.R;

public class CouponDetailActivity extends Activity{
	private CommImageLoader imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_downcoupon_detail);
		initView();
	}
	
	protected void initView(){
		imageLoader = new CommImageLoader(this, 60);
		// Null if the starting intent carried no such extra.
		String url = getIntent().getStringExtra("coupon");
		ImageView iv = (ImageView)findViewById(R.id.downcoupon_detail_img);
		iv.setTag(url);
		imageLoader.DisplayImage(url, this, iv);
	}
}
