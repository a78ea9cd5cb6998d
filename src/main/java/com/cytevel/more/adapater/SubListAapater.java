/*
 * Feeds subscription entries to a ListView, reusing inflated rows through a SubListView holder
 * kept in each row's tag. Each row shows the entry's name and an icon that a CommImageLoader
 * fetches from the entry's image URL. Its button reports the row position to the
 * SubChangeListener, which does the deletion. The entry list belongs to the caller and is read
 * live on each call.
 */
package com.cytevel.more.adapater;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytevel.common.util.CommImageLoader;
import com.cytevel.more.activity.SubListActivity;
import com.cytevel.more.listener.SubChangeListener;
import com.cytevel.onsale.R;

import java.util.ArrayList;

public class SubListAapater extends BaseAdapter{
	private Context context;
	private ArrayList<SubListActivity.SubEntity> subEntities;
	private SubChangeListener subChangeListener;
	private CommImageLoader imageLoader;
	
	public SubListAapater(Context context, ArrayList<SubListActivity.SubEntity> subEntities){
		this.context = context;
		this.subEntities = subEntities;
		// The loader size comes from the down_size string resource, which must parse as an int, or
		// construction throws NumberFormatException.
		imageLoader = new CommImageLoader(context, Integer.parseInt(context.getString(R.string.down_size)));
	}
	@Override
	public int getCount() {
		return subEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return subEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change as earlier entries are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SubListView subListView;
		
		if(convertView == null){
			subListView = new SubListView();
			convertView = LayoutInflater.from(context).inflate(R.layout.more_sublist_item, null);
			
			subListView.icon = (ImageView)convertView.findViewById(R.id.sub_list_icon);
			subListView.title = (TextView)convertView.findViewById(R.id.sub_list_title);
			subListView.btn = (Button)convertView.findViewById(R.id.sub_list_btn);
			
			convertView.setTag(subListView);
		}else{
			subListView = (SubListView)convertView.getTag();
		}
		
		subListView.btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Passes the position, not the item, so a recycled row's button reports the
				// position it currently shows. setSubChangeListener must be called before any
				// button is pressed.
				subChangeListener.changeList(position);
			}
			
		});
		SubListActivity.SubEntity subEntity = subEntities.get(position);
		// Tagging the icon with the same URL passed to the loader pairs the view with the image
		// requested for it.
		subListView.icon.setTag(subEntity.img);
		// The context is cast to Activity here, so this adapter must be built with an Activity.
		imageLoader.DisplayImage(subEntity.img, (Activity)context, subListView.icon);
		subListView.title.setText(subEntity.name);
		return convertView;
	}
	
	public void setSubChangeListener(SubChangeListener subChangeListener){
		this.subChangeListener = subChangeListener;
	}
	
	public class SubListView{
		ImageView icon;
		TextView title;
		Button btn;
	}

}
