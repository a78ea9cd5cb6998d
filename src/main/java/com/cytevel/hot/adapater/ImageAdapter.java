/*
 * Supplies one image view per Hot item to an adapter-backed widget. The item count comes straight
 * from the list. Each view is tagged with its item's image address and handed to the
 * HotImageLoader, which the constructor builds with a size parsed from the down_size string.
 */
package com.cytevel.hot.adapater;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralbetro.client.yellowpage.entity.Hot;
import com.cytevel.common.util.HotImageLoader;
import com.cytevel.onsale.R;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Hot> hots;
    private HotImageLoader imageLoader;
    private ArrayList<ImageView> imageViews;

    public ImageAdapter(Context context, ArrayList<Hot> hots) {
	this.context = context;
	this.hots = hots;
	imageViews = new ArrayList<ImageView>();
	imageLoader = new HotImageLoader(context,
		Integer.parseInt(context.getString(R.string.down_size)));
    }

    @Override
    public int getCount() {
	return hots.size();
    }

    @Override
    public Object getItem(int position) {
	// Returns the position itself rather than the Hot at that position, matching getItemId.
	return position;
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	// A new ImageView is built on every call, so convertView is never reused; the tag holds the
	// same image address the loader is given.
	ImageView imageView = new ImageView(context);
	imageView.setTag(hots.get(position).getHotImg());
	imageLoader.DisplayImage(hots.get(position).getHotImg(),
		(Activity) context, imageView);
	return imageView;
    }
}
