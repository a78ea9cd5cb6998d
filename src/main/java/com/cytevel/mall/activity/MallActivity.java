/*
 * Shows merchant offers in one ListView that is fed by either of two lists: malllist, grown page
 * by page by MallTask for Constants.AREACODE_SH, or malllist_around, filled once by
 * MallDistaceTask from the stored coordinates. Switching mode swaps the adapter and adds or
 * removes the loadView footer, and the scroll listener checks for that footer before it asks for a
 * page. Background work only fills each task's own page list; merging it into the shared lists,
 * notifying the adapter and advancing pageIndex happen in onPostExecute on the UI thread. Tapping
 * a row logs a view record on a plain thread and opens OnSaleActivity.
 */
package com.cytevel.mall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbetro.client.common.core.ApiException;
import com.ralbetro.client.common.core.BaseClient;
import com.ralbetro.client.common.core.SdkClient;
import com.ralbetro.client.yellowpage.entity.OnSaleAct;
import com.ralbetro.client.yellowpage.request.DistanceMallRequest;
import com.ralbetro.client.yellowpage.request.MallRequest;
import com.ralbetro.client.yellowpage.request.SubViewRequest;
import com.ralbetro.client.yellowpage.response.MallResponse;
import com.cytevel.common.util.Constants;
import com.cytevel.common.util.Tools;
import com.cytevel.location.LocationApp;
import com.cytevel.mall.adapater.MallListViewAdapter;
import com.cytevel.more.activity.SubListActivity;
import com.cytevel.onsale.R;
import com.cytevel.onsale.activity.OnSaleActivity;

import java.util.ArrayList;

/**
 * Discount list with two modes. "All city" is paged by pageIndex/pageSize and grows as the user
 * scrolls. "Around" is one request by the location read when it is tapped.
 */
public class MallActivity extends Activity implements View.OnClickListener{

	private Context context;
    private TextView title_text;
    private ImageView allcity,around;
    private LinearLayout allcity_layout;
    private LinearLayout loading;
    private View loadView;
    private ListView listview;
    private MallListViewAdapter listviewadapter;
    /**
     * Coordinates as strings from LocationApp. They are read at creation and again on each Around
     * tap, then passed to the adapters and to the distance request.
     */
    private String lng,lat;
    /**
     * One past the last visible position, updated on every scroll. It equals getCount() only when
     * the last row, which is the footer when present, is on screen.
     */
    private int lastItem = 0;
    /**
     * Size of malllist after the last successful page. A page that adds nothing leaves the size
     * equal to this value, which ends paging.
     */
    private int rowCount;
    public ArrayList<OnSaleAct> malllist = new ArrayList<OnSaleAct>();
    public ArrayList<OnSaleAct> malllist_around = new ArrayList<OnSaleAct>();
    /**
     * Page number, starting at 1, sent by the next MallTask; it advances only after a successful
     * page.
     */
    private int pageIndex=1;
	private int pageSize=10;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall);
		initView();
		lat = ((LocationApp)getApplication()).getLat();
		lng = ((LocationApp)getApplication()).getLng();
		// Loads the first all-city page. The loading panel shown by initView is hidden only when a
		// page succeeds.
		new MallTask().execute();
	}
	
	private void initView() {
		context=this;
		Button subManagerBtn=(Button) findViewById(R.id.subManager_btn);
		subManagerBtn.setVisibility(View.VISIBLE);
		subManagerBtn.setOnClickListener(this);
		loading=(LinearLayout) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		listview=(ListView) findViewById(R.id.listview);
		loadView = LayoutInflater.from(context).inflate(R.layout.page_loading, null);
		loadView.setVisibility(View.GONE);
		// The footer is added before setAdapter, because older platform versions require
		// addFooterView to come first.
		listview.addFooterView(loadView);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A stop of scrolling requests the next page when the footer is there (the all-city
				// list before its last page), in view, and no page is on its way.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& listview.getFooterViewsCount() > 0 && lastItem == listview.getCount()
						&& loadView.getVisibility() != View.VISIBLE){
					loadView.setVisibility(View.VISIBLE);
					new MallTask().execute();				        
			    }
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount ;
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OnSaleAct saleActInfo=(OnSaleAct)parent.getItemAtPosition(position);
				// Sends the merchant's view record (type "6") off the UI thread and opens the
				// detail at once. An ApiException is only logged.
				final SdkClient client = new BaseClient("","");
				final SubViewRequest request = new SubViewRequest();
				request.setType("6");
				request.setMarkid(saleActInfo.getMerchant().getId());
				request.setImei(Tools.getImei(context));
				new Thread(new Runnable() {
					public void run() {
						try{
							client.execute(request, context);
						}catch(ApiException e){
							e.printStackTrace();
						}
					}
				}).start();
				Intent onsaleIntent = new Intent(context, OnSaleActivity.class);
				// The offer and its merchant go in as object extras, so their types must be
				// Serializable or Parcelable for these putExtra calls to compile.
				onsaleIntent.putExtra("saleActInfo", saleActInfo);
				onsaleIntent.putExtra("mall", saleActInfo.getMerchant());
				onsaleIntent.putExtra("sub", "1");
				onsaleIntent.putExtra("position", position);
				startActivity(onsaleIntent);
			}
		});
		listviewadapter = new MallListViewAdapter(this,malllist, lat, lng);
		listview.setAdapter(listviewadapter);
		title_text = (TextView)findViewById(R.id.title_text);
		title_text.setText("今日折扣");
		title_text.setOnClickListener(this);
		allcity = (ImageView)findViewById(R.id.allcity);
		allcity.setOnClickListener(this);
		around = (ImageView)findViewById(R.id.around);
		around.setOnClickListener(this);
		allcity_layout = (LinearLayout)findViewById(R.id.allcity_layout);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.subManager_btn:
			Intent moreSubIntent = new Intent(context,SubListActivity.class);
			startActivity(moreSubIntent);
			break;
		case R.id.title_text:
			// Shows or hides the panel with the two mode buttons.
			allcity_layout.setVisibility(allcity_layout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.allcity:
			// The list and paging state are reset before the task starts, because the task reads
			// pageIndex on its worker thread and appends to malllist.
			malllist.clear();
			// reload from the first page
			pageIndex = 1;
			rowCount = 0;
			new MallTask().execute();
			// This is a new adapter over the same malllist. The footer is added back if Around
			// removed it, so scroll paging works again.
			listviewadapter = new MallListViewAdapter(this,malllist,lat,lng);
			if (listview.getFooterViewsCount() == 0) {
				listview.addFooterView(loadView);
			}
			listview.setAdapter(listviewadapter);
			allcity.setBackgroundResource(R.drawable.btn_allcity_true);
	    	around.setBackgroundResource(R.drawable.btn_around_false);
	    	allcity_layout.setVisibility(View.GONE);
	    	title_text.setText("全城商家");
			break;
		case R.id.around:
			malllist_around.clear();
			// Read again so the nearby list uses the current position.
			lat = ((LocationApp)getApplication()).getLat();
			lng = ((LocationApp)getApplication()).getLng();
			// The nearby list is not paged; one request fills it, and it has no footer.
			new MallDistaceTask().execute();
			// Without the footer, the footer check in the scroll listener fails, so no MallTask
			// starts while in this mode.
			listview.removeFooterView(loadView);
            listviewadapter = new MallListViewAdapter(this,malllist_around,lat,lng);
			listview.setAdapter(listviewadapter);
	    	allcity.setBackgroundResource(R.drawable.btn_allcity_false);
	    	around.setBackgroundResource(R.drawable.btn_around_true);
	    	allcity_layout.setVisibility(View.GONE);
	    	title_text.setText("附近商家");
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so the Activity's own onKeyDown handling is skipped
		// and the key is reported as unhandled.
		return false;
	}
	
	/**
	 * Appends the page pageIndex to malllist. Any exception, including a null list from
	 * findMallOnSale, returns 500, and onPostExecute then leaves the list and paging unchanged and
	 * hides the footer's loading view.
	 */
	class MallTask extends AsyncTask<Object, Void, Integer> {
		// The fetched page; it joins malllist on the UI thread.
		private ArrayList<OnSaleAct> page = new ArrayList<OnSaleAct>();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Object... params) {
			Integer result;
			
			try {
				ArrayList<OnSaleAct> templist= findMallOnSale(Constants.AREACODE_SH);
				page.addAll(templist);
				result = Constants.FIND_SUCCESS;
			} catch (Exception e) {
				e.printStackTrace();
				result=Constants.FIND_ERROR;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			case Constants.FIND_SUCCESS:
				malllist.addAll(page);
				listviewadapter.notifyDataSetChanged();
		    	loading.setVisibility(View.GONE);
		    	loadView.setVisibility(View.GONE);
		    	// no new rows: last page reached
		    	if(rowCount == malllist.size()){
	        	listview.removeFooterView(loadView); 
		    	}			 
	        	// Advances even after the empty last page. With the footer gone, no further
	        	// request follows until All city resets the count to 1.
	        	pageIndex++;
	        	rowCount = malllist.size() ;
	        	listview.setBackgroundResource(R.color.yellow);
				break;
			// pageIndex and rowCount stay as they were, so the next scroll stop at the footer asks
			// for the same page again.
			case Constants.FIND_ERROR:
				loadView.setVisibility(View.GONE);
				break;
			}
		}
		
		/**
		 * 获得商家折扣列表数据
		 * 
		 * @param province
		 * @return 商家折扣列表，请求失败时为null
		 */
		private ArrayList<OnSaleAct> findMallOnSale(String province) {
			SdkClient client = new BaseClient("","");
			MallRequest request = new MallRequest();
			request.setProvince(province);
			// Sent as strings. pageIndex is read here on the worker thread when the request is
			// built.
			request.setPageIndex(""+pageIndex);
			request.setPageSize(""+pageSize);
			MallResponse response = null;
			try{
				response = client.execute(request, context);
			}catch(ApiException e){
				e.printStackTrace();
			}
	        return response.isSuccess()? response.getSaleInfo():null;
		}

	}
	
	/**
	 * Fetches offers near lat/lng in a single request and appends them to malllist_around. Any
	 * failure leaves the list as it was, and the user sees no message.
	 */
	class MallDistaceTask extends AsyncTask<Object, Void, Integer> {
		private ArrayList<OnSaleAct> page = new ArrayList<OnSaleAct>();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Object... params) {
			Integer result;
			
			try {
				ArrayList<OnSaleAct> templist= findMallOnSale(lat,lng);
				page.addAll(templist);
				result = Constants.FIND_SUCCESS;
			} catch (Exception e) {
				e.printStackTrace();
				result=Constants.FIND_ERROR;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			case Constants.FIND_SUCCESS:
				// The adapter built on the Around tap wraps this same list, so notifying it shows
				// the new rows.
				malllist_around.addAll(page);
				listviewadapter.notifyDataSetChanged();
				break;

			}
		}
		
		/**
		 * 获得附近商家折扣列表数据
		 * 
		 * @param lat
		 * @param lng
		 * @return 商家折扣列表，请求失败时为null
		 */
		private ArrayList<OnSaleAct> findMallOnSale(String lat,String lng) {
			SdkClient client = new BaseClient("","");
			DistanceMallRequest request = new DistanceMallRequest();
			request.setLat(lat);
			request.setLng(lng);
			MallResponse response = null;
			try{
				response = client.execute(request, context);
			}catch(ApiException e){
				e.printStackTrace();
			}
	        return response.isSuccess()? response.getSaleInfo():null;
		}

	}

}
