/*
 * Adapts a list of condition items to reusable rows. getCount and getItem read the shared list
 * directly. getView inflates a row only when none is offered for reuse, keeps its title view in a
 * ConditionsView holder stored on the row's tag, and on every call only rewrites the title text.
 */
package com.cytevel.brand.adapater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytevel.brand.entity.ConditionsItem;
import com.cytevel.brand.view.ConditionsView;
import com.cytevel.onsale.R;

import java.util.ArrayList;

/**
 * Rows of a filter dialog, one per ConditionsItem, showing its name. The list is held by
 * reference, so the caller refills it and calls notifyDataSetChanged.
 */
public class ConditionsAdapater extends BaseAdapter {
	private Context context;
	private ArrayList<ConditionsItem> items;

	public ConditionsAdapater(Context context, ArrayList<ConditionsItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the positions themselves, so an item's id changes whenever the list is
		// reordered or refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConditionsView conditionsView;
		if (convertView == null) {
			conditionsView = new ConditionsView();
			// Passing null as the parent means the layout's root layout parameters are not applied
			// to the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.on_sale_catagroy_item, null);
			conditionsView.titleView = (TextView) convertView
					.findViewById(R.id.onsale_catagory_select_title);
			// Storing the holder on the tag spares a findViewById each time a recycled row is
			// bound.
			convertView.setTag(conditionsView);
		} else {
			// A recycled view must have been built by this method, or its tag is not a
			// ConditionsView and the cast fails.
			conditionsView = (ConditionsView) convertView.getTag();
		}
		conditionsView.titleView.setText(items.get(position).name);
		return convertView;
	}
}
