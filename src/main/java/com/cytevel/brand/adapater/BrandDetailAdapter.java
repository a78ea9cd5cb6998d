/*
 * Binds SaleInfo entries to rows of the on_sale_detail_list_item layout, reusing recycled rows
 * through a cached OnSaleView tag. Each row shows the title and a status label in whole days,
 * computed from the start and end times against the current clock.
 */
package com.cytevel.brand.adapater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbetro.client.yellowpage.entity.SaleInfo;
import com.cytevel.brand.view.OnSaleView;
import com.cytevel.onsale.R;

import java.util.ArrayList;

/**
 * 折扣详情列表的adapter
 * 
 */
public class BrandDetailAdapter extends BaseAdapter {
	// 定义属性
	private ArrayList<SaleInfo> onSaleItems;
	private Context context;

	public BrandDetailAdapter(Context context, ArrayList<SaleInfo> onSaleItems) {
		// 初始化参数
		this.context = context;
		this.onSaleItems = onSaleItems;
	}

	@Override
	public int getCount() {
		return onSaleItems.size();
	}

	@Override
	public Object getItem(int position) {
		return onSaleItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OnSaleView onSaleView = null;
		if (convertView == null) {
			onSaleView = new OnSaleView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.on_sale_detail_list_item, null);

			onSaleView.titleView = (TextView) convertView
					.findViewById(R.id.onsale_detail_title1);
			onSaleView.descView = (TextView) convertView
					.findViewById(R.id.onsale_detail_title2);

			convertView.setTag(onSaleView);
		} else {
			onSaleView = (OnSaleView) convertView.getTag();
		}
		SaleInfo item = onSaleItems.get(position);
		onSaleView.titleView.setText(item.getTitle());
		long daysWithEnd = 0;// 距离活动结束时间
		long daysWithStart = 0;// 距离活动开始时间
		// Three cases, checked in order: the sale has ended, has not started yet, or is running.
		// Start and end times are compared with System.currentTimeMillis as epoch milliseconds.
		if (item.getEndtime() < System.currentTimeMillis()) {
			// Integer division truncates to whole days: an end time 36 hours ago gives 129,600,000
			// / 86,400,000 = 1.
			daysWithEnd = (System.currentTimeMillis() - item.getEndtime())
					/ (1000 * 60 * 60 * 24);
			onSaleView.descView.setText("已结束" + daysWithEnd + "天");
		} else {
			// This is reached only when the end time has not passed, so a future start means the
			// sale has not begun.
			if (item.getStartime() > System.currentTimeMillis()) {
				daysWithStart = (item.getStartime() - System
						.currentTimeMillis()) / (1000 * 60 * 60 * 24);
				onSaleView.descView.setText("还有" + daysWithStart + "天开始");
			} else {
				// This also truncates, so a sale ending in under 24 hours shows 0 days.
				daysWithEnd = (item.getEndtime() - System.currentTimeMillis())
						/ (1000 * 60 * 60 * 24);
				onSaleView.descView.setText("还有" + daysWithEnd + "天结束");
			}

		}
		return convertView;
	}
}
