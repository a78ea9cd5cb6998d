/*
 * Supplies the rows of the map-app chooser that MallListViewAdapter builds, one row per PackageMap
 * in the list it is given, each showing the app's label and icon.
 */
package com.cytevel.mall.adapater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytevel.onsale.R;

import java.util.ArrayList;

public class MapListAdapter extends BaseAdapter {

	/**
	 * This is the same list object that the chooser's item-click listener indexes, so row
	 * positions match list positions.
	 */
	private ArrayList<MallListViewAdapter.PackageMap> packageMaps;
	private Context context;

	public MapListAdapter(ArrayList<MallListViewAdapter.PackageMap> packageMaps,
			Context context) {
		this.packageMaps = packageMaps;
		this.context = context;
	}

	@Override
	public int getCount() {
		return packageMaps.size();
	}

	@Override
	public Object getItem(int position) {
		return packageMaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reuses a recycled row through its MapView tag; otherwise it inflates map_dialog_item and
	 * caches its two child views before binding.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MapView mapView = null;
		if (null == convertView) {
			mapView = new MapView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.map_dialog_item, null);
			mapView.name = (TextView) convertView.findViewById(R.id.map_name);
			mapView.icon = (ImageView) convertView.findViewById(R.id.map_icon);
			convertView.setTag(mapView);
		} else {
			mapView = (MapView) convertView.getTag();
		}
		MallListViewAdapter.PackageMap pm = packageMaps.get(position);
		mapView.name.setText(pm.name);
		// The app icon is set as the ImageView's background, not as its image content.
		mapView.icon.setBackgroundDrawable(pm.icon);
		return convertView;
	}

	class MapView {
		public TextView name;
		public ImageView icon;
	}
}
