/*
 * Feeds the coupon list to a ListView, reusing inflated rows through a DownCouponView holder
 * stored as each row's tag. Each row shows the coupon name. Tapping the name opens
 * CouponDetailActivity with that coupon's URL, and tapping the button hands the coupon to the
 * DownCouponListener, which handles deletion. The list belongs to the caller, so the caller must
 * call notifyDataSetChanged after changing it.
 */
package com.cytevel.more.adapater;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cytevel.more.activity.CouponDetailActivity;
import com.cytevel.more.activity.DownCouponActivity.DownCoupon;
import com.cytevel.more.listener.DownCouponListener;
import com.cytevel.onsale.R;

import java.util.ArrayList;

public class DownCouponAdapater extends BaseAdapter{
	private ArrayList<DownCoupon> downCoupons;
	private Context context;
	/**
	 * Position of the last tapped title, written by the click handler just before detail() reads
	 * it.
	 */
	private int index;
	/**
	 * Must be set through setDownCouponListener before any row button is pressed.
	 */
	private DownCouponListener downCouponListener;
	
	public DownCouponAdapater(ArrayList<DownCoupon> downCoupons, Context context){
		this.downCoupons = downCoupons;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return downCoupons.size();
	}

	@Override
	public Object getItem(int position) {
		return downCoupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so the ids of later items shift when an earlier item is
		// removed.
		return position;
	}

	@Override
	public View getView(final  int position, View convertView, ViewGroup parent) {
		final DownCoupon downCoupon = downCoupons.get(position);
		DownCouponView downCouponView;
		if(convertView == null){
			downCouponView = new DownCouponView();
			convertView = LayoutInflater.from(context).inflate(R.layout.more_downlist_item, null);
			
			downCouponView.title = (TextView)convertView.findViewById(R.id.down_list_title);
			downCouponView.btn = (Button)convertView.findViewById(R.id.down_list_btn);
			
			convertView.setTag(downCouponView);
		}else{
			downCouponView = (DownCouponView)convertView.getTag();
		}
		
		// bind listeners on every call so recycled rows act on their current item
		downCouponView.title.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				index = position;
				detail();
			}
		});
		downCouponView.btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Hands over the captured object rather than the position, so the listener can
				// remove that exact entry by reference.
				downCouponListener.changeList(downCoupon);
			}
			
		});
		
		downCouponView.title.setText(downCoupon.name);
		
		return convertView;
	}
	
	private void detail(){
		DownCoupon downCoupon = downCoupons.get(index);
		Intent detailIntent = new Intent();
		detailIntent.setClass(context, CouponDetailActivity.class);
		detailIntent.putExtra("coupon", downCoupon.url);
		context.startActivity(detailIntent);
	}
	
	public void setDownCouponListener(DownCouponListener downCouponListener){
		this.downCouponListener = downCouponListener;
	}
	
	public class DownCouponView{
		public TextView title;
		public Button btn;
	}

}
