/*
 * Lists the coupons stored in the local database and lets the user delete them. initData reads
 * every coupon row into downCoupons, the same list the adapter was given, so rows added after the
 * adapter is built still appear once the ListView is attached. A delete press in a row reaches
 * changeList, which removes the database row and the list entry and then refreshes the adapter.
 */
package com.cytevel.more.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytevel.common.util.DBHelper;
import com.cytevel.more.adapater.DownCouponAdapater;
import com.cytevel.more.listener.DownCouponListener;
import com.cytevel.onsale.R;

import java.util.ArrayList;

public class DownCouponActivity extends Activity{
	private Context context;
	private DBHelper dbHelper;
	private Cursor cursor;
	private TextView noResult;
	private LinearLayout noResultTitle;
	private DownCouponAdapater downCouponAdapater;
	/**
	 * Shared by reference with DownCouponAdapater, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<DownCoupon> downCoupons = new ArrayList<DownCoupon>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_downlist);
		initView();
	}
	
	private void initView(){
		context = this;
		dbHelper = new DBHelper(context);
		
		// 初始化数据源
		dbHelper.open();
		downCouponAdapater = new DownCouponAdapater(downCoupons, context);
		downCouponAdapater.setDownCouponListener(downCouponListener);
		dbHelper.close();
		
		((TextView)findViewById(R.id.title_text)).setText("优惠券劵下载管理");
		noResult = (TextView)findViewById(R.id.no_result);
		noResultTitle = (LinearLayout)findViewById(R.id.no_result_title);
		
		initData();
		
		if(downCoupons.isEmpty()){
			noResultTitle.setVisibility(View.VISIBLE);
			noResult.setText("暂无优惠券信息");
		}

		ListView listView = (ListView)findViewById(R.id.down_list);
		listView.setAdapter(downCouponAdapater);
		downCouponAdapater.notifyDataSetChanged();
	}
	
	private void initData(){
		dbHelper.open();
		cursor = dbHelper.findAllCoupon();
		while(cursor != null && cursor.moveToNext()){
			DownCoupon downCoupon = new DownCoupon();
			// Reads column 0 as the id, column 1 as the image URL that the detail screen opens,
			// and column 2 as the name shown in the row.
			downCoupon.id = cursor.getInt(0);
			downCoupon.url = cursor.getString(1);
			downCoupon.name = cursor.getString(2);
			downCoupons.add(downCoupon);
		}
		if(cursor != null){
			cursor.close();
		}
		dbHelper.close();
	}
	
	
	DownCouponListener downCouponListener = new DownCouponListener(){

		@Override
		public void changeList(DownCoupon downCoupon){
			dbHelper.open();
			dbHelper.deleteCouponById(downCoupon.id);
			dbHelper.close();
			
			// Removal goes by reference, because DownCoupon does not override equals, so it drops
			// exactly the object that the row's button captured.
			downCoupons.remove(downCoupon);
			downCouponAdapater.notifyDataSetChanged();
			
			if(downCoupons.isEmpty()){
				noResultTitle.setVisibility(View.VISIBLE);
				noResult.setText("暂无优惠券信息");
			}
		}
	};
	
	public class DownCoupon{
		public int id;
		public String name;
		public String url;
	}
}
