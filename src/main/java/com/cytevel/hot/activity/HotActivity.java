/*
 * Shows a gallery of hot items fetched for one province code and opens a detail screen for the
 * chosen item. onCreate builds the views around an empty hotList that the ImageAdapter also holds,
 * then starts HotTask. HotTask fetches items off the UI thread and, on success, appends them to
 * that same list and notifies the adapter. Selecting an item stores it in hot and shows its title
 * in the title view. Clicking the title or an item starts HotDetailActivity with that item's sale
 * info and sync set to "0".
 */
package com.cytevel.hot.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetro.client.common.core.ApiException;
import com.ralbetro.client.common.core.BaseClient;
import com.ralbetro.client.common.core.SdkClient;
import com.ralbetro.client.yellowpage.entity.Hot;
import com.ralbetro.client.yellowpage.request.HotRequest;
import com.ralbetro.client.yellowpage.response.HotResponse;
import com.cytevel.common.util.Constants;
import com.cytevel.hot.adapater.ImageAdapter;
import com.cytevel.hot.view.GalleryFlow;
import com.cytevel.more.UpdateApk;
import com.cytevel.more.activity.SubListActivity;
import com.cytevel.onsale.R;

import java.util.ArrayList;

public class HotActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Set to this activity in initView and used by the adapter, the SDK client and toasts.
	 */
	private Context context;
	
	private GalleryFlow galleryFlow;
	
	/**
	 * The adapter gets this list by reference, so it sees new items only after HotTask appends
	 * them and calls notifyDataSetChanged.
	 */
	private ArrayList<Hot> hotList;
	
	private ImageAdapter adapter;
	
	/**
	 * Item of the latest gallery selection; it stays null until the first selection event.
	 */
	private Hot hot;
	
	private int imageIndex;
	
	private LinearLayout loading;
	
	private TextView title;
	
	/**
	 * Province sent with HotRequest. It is read in doInBackground, so it must be set before the
	 * task is executed.
	 */
	private String areaCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot);
		initView();
		 // Assigned after initView but before execute, so the background fetch sees it set.
		 areaCode = Constants.AREACODE_SH;
        new HotTask().execute();
	}

	public void initView(){
		context = this;
		hotList = new ArrayList<Hot>();
		adapter = new ImageAdapter(context,hotList);
        loading =  (LinearLayout)findViewById(R.id.loading);
        loading.setVisibility(View.VISIBLE);
		galleryFlow = (GalleryFlow) findViewById(R.id.gallery_flow);
		galleryFlow.setAdapter(adapter);
		galleryFlow.setFadingEdgeLength(0);
		// Spacing is kept as a string resource and parsed here; a value that is not an integer
		// throws NumberFormatException inside onCreate.
		galleryFlow.setSpacing(Integer.parseInt(context.getString(R.string.hot_gallery_spacing)));
        galleryFlow
				.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						imageIndex = galleryFlow.getSelectedItemPosition();
						// Sets hot, which the title click opens; an item click opens the
						// clicked item.
						hot = hotList.get(imageIndex);
						changeHotType(hot.getTitle());
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
        galleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				hotDetail(hotList.get(position));
			}
		});
        galleryFlow.setSelection(1);
        title = (TextView)findViewById(R.id.hot_type);
        // Title clicks go to this activity's onClick, which opens the selected item.
        title.setOnClickListener(this);
        Button manager = (Button)findViewById(R.id.subManager_btn);
        manager.setVisibility(View.VISIBLE);
		// Opens SubListActivity; the button is hidden until made visible just above.
		manager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent moreSubIntent = new Intent(context,SubListActivity.class);
				startActivity(moreSubIntent);
			}
		});
	}
	
	void changeHotType(String title){
		this.title.setText(title);
	}
	
	
	@Override
	public void onClick(View view) {

		// Only the title view is handled; it opens hot, the item last selected in the gallery.
		switch (view.getId()) {
		case R.id.hot_type:
			hotDetail(hot);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Sends only the item's sale info, which the detail screen reads as a serializable extra; sync
	 * "0" makes it render that object at once instead of fetching by mall id.
	 */
	private void hotDetail(Hot hot){
		Intent hotDetailIntent = new Intent(this,HotDetailActivity.class);
		hotDetailIntent.putExtra("saleInfo", hot.getSaleInfo());
		hotDetailIntent.putExtra("sync", "0");
		startActivity(hotDetailIntent);
	}

	/**
	 * Network work stays in doInBackground; hotList and the views are touched only in
	 * onPostExecute, on the UI thread.
	 */
	class HotTask extends AsyncTask<Object, Void, Integer> {
		// The fetched items; they join hotList on the UI thread.
		private ArrayList<Hot> found = new ArrayList<Hot>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// Both the success path and the catch overwrite this, so the starting value is never
			// returned.
			int status = 1;
			try {
				// Any exception here ends as FIND_ERROR. This includes the NullPointerException
				// that comes from findHot when the request threw, and the one from addAll when
				// findHot returned null.
				ArrayList<Hot> tempList = findHot(areaCode);
					found.addAll(tempList);
				status = Constants.FIND_SUCCESS;
			} catch (Exception e) {
				status = Constants.FIND_ERROR;
				e.printStackTrace();
			}
			return status;
		}
		
		/**
		 * Builds a HotRequest for the province and returns the response's hot list, or null when
		 * the response reports no success. An ApiException is printed and leaves response null.
		 */
		public ArrayList<Hot> findHot(String areaCode) {
			SdkClient client = new BaseClient("", "");
			HotRequest request = new HotRequest();
			request.setProvince(areaCode);
			HotResponse response = null;
			try {
				response = client.execute(request,context);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return response.isSuccess()?response.getHotNews():null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Status 200 hides the loading view and shows the title; a failure hides the loading
			// view and says so.
			switch (result) {
			case Constants.FIND_SUCCESS:
				// Appends to the adapter's own list and then notifies it, so the gallery redraws;
				// the title view becomes visible only on this path.
				hotList.addAll(found);
				adapter.notifyDataSetChanged();
				// Created with this activity only after a successful fetch; the reference is not
				// kept.
				new UpdateApk(HotActivity.this,0);
				loading.setVisibility(View.GONE);
				title.setVisibility(View.VISIBLE);
				break;
			default:
				loading.setVisibility(View.GONE);
				Toast.makeText(context, "信息整理中敬请期待！", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	}

	/**
	 * Never calls super, so Activity's default key handling is skipped, and every key is reported
	 * as not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
