/*
 * Shows one selectable cell per Floor in a grid, labelled from the floor number. A tap marks that
 * Floor as clicked and reports its number through the FloorInfoListener given to
 * setFloorInfoListener, which must be set before any tap. The clicked flag picks the cell
 * background the next time the cell is bound.
 */
package com.cytevel.brand.adapater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytevel.brand.entity.Floor;
import com.cytevel.brand.listener.FloorInfoListener;
import com.cytevel.onsale.R;

import java.util.ArrayList;

public class MallBrandGridAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Floor> floorList;
	private FloorInfoListener floorInfoListener;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param floorList
	 */
	public MallBrandGridAdapter(Context context, ArrayList<Floor> floorList) {
		this.context = context;
		this.floorList = floorList;
	}

	@Override
	public int getCount() {
		return floorList.size();
	}

	@Override
	public Object getItem(int position) {
		return floorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView textView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mall_brand_details_item, null);

			textView = (TextView) convertView.findViewById(R.id.grid_item);

			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}

		// A new listener is attached on every bind, so a recycled cell always reports the position
		// it currently shows.
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				floorList.get(position).setClick(true);
				floorInfoListener.changeFloor(floorList.get(position).getFloorNum());
			}
		});
		// Negative floor numbers become basement labels: -2 gives "-2F" and then "B2F", while 3
		// gives "3F".
		String code = floorList.get(position).getFloorNum() + "F";
		if (code.contains("-")) {
			code = code.replace("-", "B");
		}
		textView.setText(code);
		
		// 判断是否选择改变颜色
		if(floorList.get(position).isClick()){
			textView.setBackgroundResource(R.drawable.btn_false);
		}else{
			textView.setBackgroundResource(R.drawable.mall_btn);
		}
		

		return convertView;
	}

	public void setFloorInfoListener(FloorInfoListener floorInfoListener) {
		this.floorInfoListener = floorInfoListener;
	}
}
