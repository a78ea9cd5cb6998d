/*
 * Binds a list of OnSaleItem entries to rows built from the on_sale_item layout. getView inflates
 * a row only when no recycled view is passed in. It caches the row's child views in an OnSaleView
 * stored as the row's tag, then sets the image, title and address for the position. The image load
 * goes to a CommImageLoader created once in the constructor.
 */
package com.cytevel.brand.adapater;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytevel.brand.entity.OnSaleItem;
import com.cytevel.brand.view.OnSaleView;
import com.cytevel.common.util.CommImageLoader;
import com.cytevel.onsale.R;

import java.util.ArrayList;

/**
 * 折扣列表页的adapter
 * 
 */
public class BrandAdapter extends BaseAdapter {
	private ArrayList<OnSaleItem> onSaleItems;
	private Context context;
	private String lng;
	private String lat;

	private CommImageLoader imageLoader;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param onSaleItems
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 */
	public BrandAdapter(Context context, ArrayList<OnSaleItem> onSaleItems,
			String lat, String lng) {
		this.context = context;
		this.onSaleItems = onSaleItems;
		this.lat = lat;
		this.lng = lng;
		// The down_size string resource must hold a plain integer, or Integer.parseInt throws
		// NumberFormatException; the parsed value sizes the image loader.
		int size = Integer.parseInt(context.getString(R.string.down_size));
		imageLoader = new CommImageLoader(context, size);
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
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OnSaleView onSaleView = null;
		if (convertView == null) {
			onSaleView = new OnSaleView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.on_sale_item, null);

			onSaleView.imgView = (ImageView) convertView
					.findViewById(R.id.onsale_img);
			onSaleView.titleView = (TextView) convertView
					.findViewById(R.id.onsale_title);
			onSaleView.addrView = (TextView) convertView
					.findViewById(R.id.onsale_addr);
			onSaleView.distanceView = (TextView) convertView
					.findViewById(R.id.onsale_distance);

			convertView.setTag(onSaleView);
		} else {
			// Every inflated row gets an OnSaleView tag just above, so a recycled row's tag can be
			// cast back to it.
			onSaleView = (OnSaleView) convertView.getTag();
		}

		OnSaleItem item = onSaleItems.get(position);
		// Tags the image view with the URL of the row it now shows before the load is requested.
		onSaleView.imgView.setTag(item.getImgUrl());
		// The context given to the constructor must be an Activity, or this cast throws
		// ClassCastException.
		imageLoader.DisplayImage(item.getImgUrl(), (Activity) context,
				onSaleView.imgView);
		onSaleView.titleView.setText(item.getName());
		onSaleView.addrView.setText(item.getAddress());
		return convertView;
	}
}
