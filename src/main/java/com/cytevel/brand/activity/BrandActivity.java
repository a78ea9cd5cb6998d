/*
 * Shows a paged list of brand stores and merchants from a remote yellow-page service, loaded
 * either by business district ("area") or around the device position ("distance"), and lets the
 * user narrow it by district, brand type or radius. onCreate starts three background tasks.
 * BrandTask loads the first page, while BrandTypeTask and DistrictTask refresh local database
 * tables that the condition dialogs later read through DBHelper. Scrolling to the end advances
 * pageIndex and starts another BrandTask in the mode held in searchType, and each finished task
 * appends its filtered rows to onSaleItemList, the list the adapter shows. Tapping a row sends a
 * view request on a plain thread and opens BrandDetailActivity.
 */
package com.cytevel.brand.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetro.client.common.core.ApiException;
import com.ralbetro.client.common.core.BaseClient;
import com.ralbetro.client.common.core.SdkClient;
import com.ralbetro.client.yellowpage.entity.BrandStore;
import com.ralbetro.client.yellowpage.entity.BrandType;
import com.ralbetro.client.yellowpage.entity.BusDistrict;
import com.ralbetro.client.yellowpage.entity.Merchant;
import com.ralbetro.client.yellowpage.entity.OnSaleInfo;
import com.ralbetro.client.yellowpage.request.BrandRequest;
import com.ralbetro.client.yellowpage.request.BrandTypeRequest;
import com.ralbetro.client.yellowpage.request.DistanceBrandRequest;
import com.ralbetro.client.yellowpage.request.DistrictRequest;
import com.ralbetro.client.yellowpage.request.SubViewRequest;
import com.ralbetro.client.yellowpage.response.BrandResponse;
import com.ralbetro.client.yellowpage.response.BrandTypeResponse;
import com.ralbetro.client.yellowpage.response.DistrictRespose;
import com.cytevel.brand.adapater.BrandAdapter;
import com.cytevel.brand.adapater.ConditionsAdapater;
import com.cytevel.brand.entity.ConditionsItem;
import com.cytevel.brand.entity.OnSaleItem;
import com.cytevel.common.util.Constants;
import com.cytevel.common.util.DBHelper;
import com.cytevel.common.util.Tools;
import com.cytevel.location.LocationApp;
import com.cytevel.more.activity.SubListActivity;
import com.cytevel.onsale.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * All of its fields are read and written from the UI thread and from AsyncTask background threads,
 * with no locking.
 */
public class BrandActivity extends Activity {

	private ListView listView;

	/* context */
	private Context context;
	/* last item */
	private int lastItem;
	/* pageIndex */
	private int pageIndex = 1;
	/* pageSize */
	private int pageSize = 10;
	/* 加载中 */
	private LinearLayout loading;
	/* 暂无结果 */
	private LinearLayout noResult;
	/* 折扣信息集合 */
	private ArrayList<OnSaleItem> onSaleItemList;
	/**
	 * Holds only the most recently fetched page, before the type filter. changeDistance and
	 * changBrandType rebuild the visible list from it, and BrandTask replaces it on a background
	 * thread.
	 */
	private ArrayList<OnSaleItem> onSaleItemTempList;
	/* 品牌种类集合 */
	private ArrayList<BrandType> brandTypeList;
	/* 商圈信息集合 */
	private ArrayList<BusDistrict> busDistrictList;
	/* 暂无结果 */
	private TextView noResultText;
	/* 适配 */
	private BrandAdapter onSaleAdapter;
	/* 辅助查询 */
	private HashMap<String, String> brandQueryArea;
	/**
	 * Filled by initBrandType: the display name of a type maps to the code compared against item
	 * types, and the "all" entry maps to an empty string. brandQueryArea is filled the same way by
	 * initBusCircle, with district name to id and "all" to "0".
	 */
	private HashMap<String, String> brandQueryType;
	/* 分页处理 */
	private int rowCount;
	/* 加载View */
	private View loadView;
	/* 查询条件View */
	private LinearLayout area;
	/**
	 * allcity and near are indicator layouts; selectTextChange keeps exactly one of them visible.
	 */
	private LinearLayout allcity;
	private LinearLayout near;
	/* 查询条件适配 */
	private ConditionsAdapater conditionsAdapater;
	/* 查询条件Iten */
	private ArrayList<ConditionsItem> conditionsItemList;

	/* mallId */
	private String mallId;
	/* mallType */
	private String mallType;
	/* all city */
	private TextView allCityBtn;
	/* near */
	private TextView nearBtn;
	/* 经度 */
	private String lng;
	/* 纬度 */
	private String lat;
	/* 临时查询标识：1、allcity；2、near */
	private int searchType;

	/**
	 * setContentView and initView must run before the tasks, because findViewById needs the layout
	 * and BrandTask writes into the lists and adapter that initView creates. mallId "0" is the id
	 * the "all" district entry maps to, and searchType 1 makes scroll paging continue in area
	 * mode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.on_sale);
		initView();
		mallId = "0";
		searchType = 1;
		new BrandTask().execute("area", mallId, Constants.AREACODE_SH);
		new BrandTypeTask().execute();
		new DistrictTask().execute();
	}

	/**
	 * The lifecycle overrides below only log to standard output.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("========= onstart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("========= onRestart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("========= onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("========= onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("========= onDestroy");
	}

	/*
	 * View
	 */
	public void initView() {
		// Set first because the adapter, the dialogs and DBHelper all take it.
		context = this;
		// 查询条件
		conditionsItemList = new ArrayList<ConditionsItem>();
		// 加载
		loading = (LinearLayout) findViewById(R.id.loading);
		// Stays visible until the first BrandTask finishes; onPostExecute hides it on success and
		// on failure.
		loading.setVisibility(View.VISIBLE);
		// 品牌数据结果
		onSaleItemList = new ArrayList<OnSaleItem>();
		onSaleItemTempList = new ArrayList<OnSaleItem>();
		brandTypeList = new ArrayList<BrandType>();
		busDistrictList = new ArrayList<BusDistrict>();
		brandQueryArea = new HashMap<String, String>();
		brandQueryType = new HashMap<String, String>();
		// 暂无结果
		noResult = (LinearLayout) findViewById(R.id.no_result_title);
		noResultText = (TextView) findViewById(R.id.no_result);
		// 更多
		Button subManagerBtn = (Button) findViewById(R.id.subManager_btn);
		subManagerBtn.setVisibility(View.VISIBLE);
		subManagerBtn.setOnClickListener(click);
		// 切换
		Button titleChangeBtn = (Button) findViewById(R.id.titleChange_btn);
		titleChangeBtn.setVisibility(View.VISIBLE);
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setOnClickListener(click);

		// Tracks whether the area panel is open; each title tap flips it.
		show = false;
		// 商圈
		LinearLayout btnBusCircle = (LinearLayout) findViewById(R.id.btn_cityarea);
		btnBusCircle.setOnClickListener(click);
		// 品牌种类
		LinearLayout btnCatagory = (LinearLayout) findViewById(R.id.btn_catagory);
		btnCatagory.setOnClickListener(click);
		// all city
		allCityBtn = (TextView) findViewById(R.id.btn_allcity);
		allCityBtn.setOnClickListener(click);
		// near
		nearBtn = (TextView) findViewById(R.id.btn_near);
		nearBtn.setOnClickListener(click);
		// 距离
		LinearLayout btn_distance = (LinearLayout) findViewById(R.id.btn_distance);
		btn_distance.setOnClickListener(click);
		// 品牌种类
		LinearLayout btn_cata_select = (LinearLayout) findViewById(R.id.btn_catagory2);
		btn_cata_select.setOnClickListener(click);

		// 区域就控制
		area = (LinearLayout) findViewById(R.id.area);
		allcity = (LinearLayout) findViewById(R.id.allcity_selected);
		near = (LinearLayout) findViewById(R.id.near_selected);
		// title
		titleText.setText(getString(R.string.allcity_brand));
		// loadView
		loadView = LayoutInflater.from(context).inflate(R.layout.page_loading,
				null);
		// Added hidden. Its visibility doubles as the "page in flight" flag read by the scroll
		// listener, and onPostExecute removes it when a page brings no new rows.
		loadView.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.onsale_list);
		listView.addFooterView(loadView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The loading footer sits after the last row and opens nothing.
				if (position >= onSaleItemList.size()) {
					return;
				}
				OnSaleItem onSaleItem = onSaleItemList.get(position);
				detail(onSaleItem, position);
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑动停止时加载下一页: only with the list's end in view and no page on its way
				// (the footer shows while one loads).
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastItem == listView.getCount()
						&& loadView.getVisibility() != View.VISIBLE) {
					// add loading
					if (listView.getFooterViewsCount() == 0) {
						listView.addFooterView(loadView);
					}
					loadView.setVisibility(View.VISIBLE);
					// pageIndex is read in findBrand and findBrandDistance when the background
					// work runs, so it moves on before the task starts.
					pageIndex++;
					if (searchType == 1) {
						new BrandTask().execute("area", mallId, Constants.AREACODE_SH);
					} else {
						new BrandTask().execute("distance", lng, lat);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index one past the last visible row, footer included. Example: 10 rows plus the
				// footer give getCount 11, and first visible 4 with 7 visible gives 11, so an idle
				// scroll state loads the next page.
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});
		// The adapter is given onSaleItemList itself, so every change to that list is followed by
		// notifyDataSetChanged on the UI thread. lat and lng are still null here, since they are
		// only read from LocationApp when near is tapped.
		onSaleAdapter = new BrandAdapter(this, onSaleItemList, lat, lng);
		listView.setAdapter(onSaleAdapter);
		onSaleAdapter.notifyDataSetChanged();
	}

	/*
	 * listener
	 */
	private boolean show;
	/**
	 * One listener serves every clickable view and dispatches on its id.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			/* more */
			case R.id.subManager_btn:
				Intent moreSubIntent = new Intent(context, SubListActivity.class);
				startActivity(moreSubIntent);
				break;
			case R.id.title_text:
				if (!show) {
					area.setVisibility(View.VISIBLE);
					show = true;
				} else {
					area.setVisibility(View.GONE);
					show = false;
				}
				break;
			case R.id.btn_allcity:
				// Switching mode empties the shown list and resets pageIndex to 1 and rowCount to
				// 0, so the footer check in onPostExecute starts over. rowCount and searchType are
				// set after execute, which still comes before onPostExecute, because that runs on
				// the UI thread only after this handler returns.
				onSaleItemList.clear();
				onSaleAdapter.notifyDataSetChanged();
				allCityBtn
						.setBackgroundResource(R.drawable.allcity_true_bg);
				nearBtn.setBackgroundResource(R.drawable.near_bg);
				noResult.setVisibility(View.GONE);
				selectTextChange(R.id.btn_allcity);
				loading.setVisibility(View.VISIBLE);
				pageIndex = 1;
				new BrandTask().execute("area", mallId, Constants.AREACODE_SH);
				rowCount = 0;
				searchType = 1;
				break;
			case R.id.btn_near:
				onSaleItemList.clear();
				onSaleAdapter.notifyDataSetChanged();
				allCityBtn
						.setBackgroundResource(R.drawable.allcity_bg);
				nearBtn
						.setBackgroundResource(R.drawable.near_true_bg);
				noResult.setVisibility(View.GONE);
				selectTextChange(R.id.btn_near);
				loading.setVisibility(View.VISIBLE);
				// The position comes from LocationApp. When either value is null a toast is shown,
				// but the distance request is still sent.
				lat = ((LocationApp) getApplication()).getLat();
				lng = ((LocationApp) getApplication()).getLng();
				if (lat == null || lng == null) {
					Toast.makeText(context.getApplicationContext(), "定位失败", Toast.LENGTH_LONG)
							.show();
				}
				pageIndex = 1;
				new BrandTask().execute("distance", lng, lat);
				rowCount = 0;
				searchType = 2;
				break;
			case R.id.btn_cityarea:
				dialogList(R.id.btn_cityarea);
				break;
			case R.id.btn_catagory:
				dialogList(R.id.btn_catagory);
				break;
			case R.id.btn_distance:
				dialogList(R.id.btn_distance);
				break;
			case R.id.btn_catagory2:
				dialogList(R.id.btn_catagory2);
				break;
			}
		}
	};

	/**
	 * 展开条件列表
	 */
	private int s_id;

	/**
	 * Shares conditionsItemList with the click handler below. The list is cleared and refilled on
	 * every open, and s_id records which button opened the dialog so the handler knows which
	 * condition was picked. The items are added before dialog.show, so the list is drawn with
	 * them.
	 */
	public void dialogList(int id) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(
				R.layout.on_sale_catagory, null);
		ListView catagroyListView = (ListView) view
				.findViewById(R.id.onsale_cata_select_list);
		TextView listTitle = (TextView) view.findViewById(R.id.listview_title);
		catagroyListView.setFocusable(true);
		conditionsAdapater = new ConditionsAdapater(context, conditionsItemList);
		catagroyListView.setAdapter(conditionsAdapater);
		s_id = id;
		// btn_catagory and btn_catagory2 both list brand types. On selection, catagory2 reloads in
		// distance mode and catagory reloads in area mode.
		if (id == R.id.btn_cityarea) {
			conditionsItemList.clear();
			listTitle.setText(getString(R.string.bus_circle));
			initBusCircle();
		} else if (id == R.id.btn_distance) {
			conditionsItemList.clear();
			initDistance();
			listTitle.setText(getString(R.string.distance));
		} else if (id == R.id.btn_catagory2) {
			conditionsItemList.clear();
			listTitle.setText(getString(R.string.brand_type));
			initBrandType();
		} else {
			conditionsItemList.clear();
			listTitle.setText(getString(R.string.brand_type));
			initBrandType();
		}
		dialog.setCancelable(true);
		dialog.setContentView(view);
		dialog.show();
		catagroyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The display name is the key into brandQueryArea and brandQueryType.
				String s = conditionsItemList.get(position).name;
				if (s_id == R.id.btn_cityarea) {
					TextView areaText = (TextView) findViewById(R.id.text_cityarea);
					areaText.setText(s);
					onSaleItemList.clear();
					onSaleAdapter.notifyDataSetChanged();
					noResult.setVisibility(View.GONE);
					loading.setVisibility(View.VISIBLE);							
					// Picking the "all" entry gives "0", the same id onCreate starts with.
					mallId = brandQueryArea.get(s);
					// The footer is added back hidden if an empty page removed it, so paging can
					// resume for the new query.
					if(listView.getFooterViewsCount() == 0){
						loadView.setVisibility(View.GONE);
						listView.addFooterView(loadView);						
					}
					pageIndex = 1;
					new BrandTask().execute("area", mallId, Constants.AREACODE_SH);
					rowCount = 0;
				} else if (s_id == R.id.btn_distance) {
					TextView distanText = (TextView) findViewById(R.id.text_distance);
					distanText.setText(s);
					// A radius filters the latest page locally and sends no new request.
					changeDistance(s);
				} else if (s_id == R.id.btn_catagory2) {
					TextView cataText2 = (TextView) findViewById(R.id.text_catagory2);
					cataText2.setText(s);
					// Set before the task starts so doInBackground filters the new page by this
					// type.
					mallType = s;
					onSaleItemList.clear();
					onSaleAdapter.notifyDataSetChanged();
					noResult.setVisibility(View.GONE);
					loading.setVisibility(View.VISIBLE);	
					if(listView.getFooterViewsCount() == 0){
						loadView.setVisibility(View.GONE);
						listView.addFooterView(loadView);						
					}
					pageIndex = 1;
					// Reloads in distance mode with the last known position, while searchType
					// keeps its current value for later pages.
					new BrandTask().execute("distance", lng, lat);
					rowCount = 0;
				} else {
					TextView cataText = (TextView) findViewById(R.id.text_catagory);
					cataText.setText(s);
					mallType = s;
					onSaleItemList.clear();
					onSaleAdapter.notifyDataSetChanged();
					noResult.setVisibility(View.GONE);
					loading.setVisibility(View.VISIBLE);	
					if(listView.getFooterViewsCount() == 0){
						loadView.setVisibility(View.GONE);
						listView.addFooterView(loadView);						
					}
					pageIndex = 1;
					new BrandTask().execute("area", mallId, Constants.AREACODE_SH);
					rowCount = 0;
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * 载入商圈条件
	 */
	private void initBusCircle() {
		// The "all" entry with id 0 comes first, then one entry per bus-circle row, taking the id
		// from column 1 and the name from column 2. A repeated name overwrites its map entry, so
		// the later id wins.
		DBHelper dbHelper = new DBHelper(context);
		dbHelper.open();
		ConditionsItem item = new ConditionsItem();
		item.id = Long.parseLong("0");
		item.name = getString(R.string.all);
		conditionsItemList.add(item);
		brandQueryArea.put(getString(R.string.all), "0");
		Cursor cursor = dbHelper.findAllBusCircle();
		while (cursor != null && cursor.moveToNext()) {
			ConditionsItem conditionsItem = new ConditionsItem();
			conditionsItem.id = cursor.getLong(1);
			conditionsItem.name = cursor.getString(2);
			conditionsItemList.add(conditionsItem);
			brandQueryArea.put(conditionsItem.name,
					String.valueOf(conditionsItem.id));
		}
		if (cursor != null) {
			cursor.close();
		}
		dbHelper.close();
		conditionsAdapater.notifyDataSetChanged();
	}

	/**
	 * Rows are keyed by column 3, the name shown in the list, and column 2 is stored as the value
	 * that BrandTask and changBrandType compare with item types.
	 */
	private void initBrandType() {
		ConditionsItem item = new ConditionsItem();
		item.id = Long.parseLong("0");
		item.name = getString(R.string.all);
		conditionsItemList.add(item);
		brandQueryType.put(getString(R.string.all), "");
		DBHelper dbHelper = new DBHelper(context);
		dbHelper.open();
		Cursor cursor = dbHelper.findAllBrandType();
		while (cursor != null && cursor.moveToNext()) {
			ConditionsItem conditionsItem = new ConditionsItem();
			conditionsItem.id = cursor.getLong(1);
			conditionsItem.name = cursor.getString(3);
			conditionsItemList.add(conditionsItem);
			brandQueryType.put(cursor.getString(3), cursor.getString(2));
		}
		if (cursor != null) {
			cursor.close();
		}
		dbHelper.close();
		conditionsAdapater.notifyDataSetChanged();
	}

	/**
	 * DISTANCE
	 */
	public void initDistance() {
		// Six fixed radii. changeDistance parses the text before "米" as metres, so "1500米" becomes
		// 1500.
		ConditionsItem conditionsItem = new ConditionsItem();
		conditionsItem.name = "500米";
		conditionsItemList.add(conditionsItem);
		conditionsItem = new ConditionsItem();
		conditionsItem.name = "1000米";
		conditionsItemList.add(conditionsItem);
		conditionsItem = new ConditionsItem();
		conditionsItem.name = "1500米";
		conditionsItemList.add(conditionsItem);
		conditionsItem = new ConditionsItem();
		conditionsItem.name = "2000米";
		conditionsItemList.add(conditionsItem);
		conditionsItem = new ConditionsItem();
		conditionsItem.name = "3000米";
		conditionsItemList.add(conditionsItem);
		conditionsItem = new ConditionsItem();
		conditionsItem.name = "5000米";
		conditionsItemList.add(conditionsItem);
	}

	/**
	 * 按品牌种类筛选
	 * 
	 * @param s
	 */
	private void changBrandType(String s) {
		// Rebuilds the shown list from the latest page. "all" copies it whole; any other type
		// keeps mall items whose own type matches and brand-store items whose brand's type
		// matches, since && binds tighter than ||.
		mallType = s;
		onSaleItemList.clear();
		if (s.equals(getString(R.string.all))) {
			// The temp list is null after an unsuccessful fetch, and then the shown list stays
			// empty.
			if (onSaleItemTempList != null) {
				onSaleItemList.addAll(onSaleItemTempList);
				onSaleAdapter.notifyDataSetChanged();
			}
		} else {
			ArrayList<OnSaleItem> brands = new ArrayList<OnSaleItem>();
			if (onSaleItemTempList != null) {
				for (OnSaleItem b : onSaleItemTempList) {
					if (b.getCatagory().equals("mall")
							&& b.getType()
									.equals(brandQueryType.get(s))
							|| b.getCatagory().equals("brandStore")
							&& b.getBrand().getType()
									.equals(brandQueryType.get(s))) {
						brands.add(b);
					}
				}
				onSaleItemList.addAll(brands);
				onSaleAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 按距离筛选
	 * 
	 * @param s
	 */
	private void changeDistance(String s) {
		ArrayList<OnSaleItem> brands = new ArrayList<OnSaleItem>();
		if (onSaleItemTempList != null) {
			for (OnSaleItem b : onSaleItemTempList) {
				// distanceBetween writes metres into dist[0]. The device position comes first,
				// then the item's getLnt as latitude and its getLng as longitude.
				float[] dist = { 0 };
				try {
					Location.distanceBetween(Double.parseDouble(lat),
							Double.parseDouble(lng),
							Double.parseDouble(b.getLnt()),
							Double.parseDouble(b.getLng()), dist);
				} catch (RuntimeException e) {
					// A missing device position or a coordinate that does not parse gives no
					// distance, so the item is not within any radius.
					e.printStackTrace();
					continue;
				}
				// Example: "2000米" is cut at "米" to "2000", giving 2000.0, so an item 1800 m away
				// is kept and one 2300 m away is dropped.
				if (dist[0] <= Double.parseDouble(s.substring(0, s.indexOf("米")))) {
					brands.add(b);
				}
			}
			// Cleared only inside the null check, so when no page is held the shown list is left
			// as it was.
			onSaleItemList.clear();
			onSaleItemList.addAll(brands);
			onSaleAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 控制查询条件的变换 1、allcity,near
	 */
	private void selectTextChange(int id) {
		// Also closes the area panel, so choosing a mode always hides it.
		TextView titleText = (TextView) findViewById(R.id.title_text);
		area.setVisibility(View.GONE);
		if (id == R.id.btn_allcity) {
			titleText.setText(getString(R.string.allcity_brand));
			allcity.setVisibility(View.VISIBLE);
			near.setVisibility(View.GONE);
		} else {
			titleText.setText(getString(R.string.near_brand));
			allcity.setVisibility(View.GONE);
			near.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 1、品牌（商圈品牌、周边品牌） 2、品牌详情（发现数加一）
	 */
	private void detail(OnSaleItem onSaleItem, int position) {
		// Mall items send type "6" with their own id; brand stores send type "5" with their
		// brand's id parsed as a long, which throws if that id is not numeric.
		final SdkClient client = new BaseClient("", "");
		final SubViewRequest request = new SubViewRequest();
		request.setImei(Tools.getImei(context));
		if (onSaleItem.getCatagory().equals("mall")) {
			request.setType("6");
			request.setMarkid(onSaleItem.getId());
		} else {
			request.setType("5");
			request.setMarkid(Long.parseLong(onSaleItem.getBrand().getId()));
		}
		// The request runs off the UI thread and its ApiException is swallowed, so the detail
		// always opens at once.
		new Thread(new Runnable() {
			public void run() {
				try {
					client.execute(request, context);
				} catch (ApiException e) {
					e.printStackTrace();
				}
			}
		}).start();
		// The item travels as the "onSale" extra, with its list position as "position".
		Intent onSaleDetailIntent = new Intent(this, BrandDetailActivity.class);
		onSaleDetailIntent.putExtra("onSale", onSaleItem);
		onSaleDetailIntent.putExtra("position", position);
		startActivity(onSaleDetailIntent);
	}

	/**
	 * Takes a mode string and then two strings: a district id and province for "area", or
	 * longitude and latitude for "distance". Filtering runs in the background, and the merge into
	 * the shown list happens in onPostExecute.
	 */
	class BrandTask extends AsyncTask<Object, Void, Integer> {
		// This page's rows that pass the type filter; they join the shown list on the UI thread.
		private ArrayList<OnSaleItem> found = new ArrayList<OnSaleItem>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Object... params) {
			// Stays FIND_ERROR when anything below throws, including when the loops below iterate
			// a null page from an unsuccessful fetch.
			int result = Constants.FIND_ERROR;
			try {
				if ((String.valueOf(params[0])).equals("distance")) {
					onSaleItemTempList = findBrandDistance(
							String.valueOf(params[1]),
							String.valueOf(params[2]));
				} else {
					// Each call replaces onSaleItemTempList with this page alone, while
					// onSaleItemList only grows (onPostExecute adds found), so pages accumulate
					// for display but the type and distance filters only see the latest page.
					onSaleItemTempList = findBrand(
							String.valueOf(params[1]),
							String.valueOf(params[2]));
				}
				// When Tools.isEmpty reports no type chosen, the whole page passes. Otherwise mall
				// items match on their own type and brand stores on their brand's type, as in
				// changBrandType.
				if (!Tools.isEmpty(mallType)) {
					if (mallType.equals(getString(R.string.all))) {
						if (onSaleItemTempList != null) {
							found.addAll(onSaleItemTempList);
						}
					} else {
						for (OnSaleItem b : onSaleItemTempList) {
							if (b.getCatagory().equals("mall")
									&& b.getType().equals(
											brandQueryType.get(mallType))
									|| b.getCatagory().equals("brandStore")
									&& b.getBrand()
											.getType()
											.equals(brandQueryType.get(mallType))) {
								found.add(b);
							}
						}
					}
				} else {
					found.addAll(onSaleItemTempList);
				}
				// Success when rows are already shown or this page found some. Example: with 20
				// rows shown, an empty next page still counts as success, which lets onPostExecute
				// see that the size stayed at 20 and remove the footer.
				if (!onSaleItemList.isEmpty() || !found.isEmpty()) {
					result = Constants.FIND_SUCCESS; // 有结果
				} else {
					result = Constants.FIND_ERROR; // 没结果
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The merge happens here on the UI thread and before the switch, so the adapter's list
			// only changes where notifyDataSetChanged follows.
			onSaleItemList.addAll(found);
			switch (result) {
			case Constants.FIND_SUCCESS:
				onSaleAdapter.notifyDataSetChanged();
				loading.setVisibility(View.GONE);
				loadView.setVisibility(View.GONE);
				// Unchanged size means the last page added nothing, so the footer is removed to
				// mark the end. The scroll listener adds it back if the user reaches the end
				// again.
				if (rowCount == onSaleItemList.size()) {
					listView.removeFooterView(loadView);
				}
				rowCount = onSaleItemList.size();
				listView.setBackgroundResource(R.color.yellow);
				noResult.setVisibility(View.GONE);
				break;
			// The rows already shown are kept, and the no-result text is shown above them.
			case Constants.FIND_ERROR:
				noResult.setVisibility(View.VISIBLE);
				noResultText.setText("信息整理中敬请期待！");
				loading.setVisibility(View.GONE);
				loadView.setVisibility(View.GONE);
				break;
			}
		}

		/**
		 * brand data
		 * 
		 * @param districtId
		 * @param province
		 * @return
		 */
		ArrayList<OnSaleItem> findBrand(String districtId, String province) {
			// pageIndex and pageSize are read at call time. With pageSize 10, pageIndex 3 asks for
			// the third block of ten.
			SdkClient client = new BaseClient("", "");
			BrandRequest request = new BrandRequest();
			request.setDistrictId(districtId);
			request.setProvince(province);
			request.setPageIndex(String.valueOf(pageIndex));
			request.setPageSize(String.valueOf(pageSize));
			BrandResponse response = null;
			try {
				response = client.execute(request, context);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			// A successful response is converted into items; any other response gives null.
			return response.isSuccess() ? buildOnSaleInfo(response) : null;
		}

		ArrayList<OnSaleItem> findBrandDistance(String lng, String lat) {
			SdkClient client = new BaseClient("", "");
			DistanceBrandRequest request = new DistanceBrandRequest();
			request.setLat(lat);
			request.setLng(lng);
			request.setPageIndex(String.valueOf(pageIndex));
			request.setPageSize(String.valueOf(pageSize));			
			BrandResponse response = null;
			try {
				response = client.execute(request, context);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return response.isSuccess() ? buildOnSaleInfo(response) : null;
		}

		/**
		 * Merges both kinds of entry into one list of OnSaleItem. Brand stores get catagory
		 * "brandStore" and images from their brand, and merchants get "mall" and their own type.
		 * The result is then sorted by OnSaleItem's natural ordering, so stores and merchants
		 * interleave.
		 */
		public ArrayList<OnSaleItem> buildOnSaleInfo(BrandResponse response) {
			ArrayList<OnSaleItem> onSaleItems = new ArrayList<OnSaleItem>();
			OnSaleInfo onSaleInfo = response.getOnSaleInfos();
			if (onSaleInfo.getBrandStores() != null) {
				for (BrandStore brandStore : onSaleInfo.getBrandStores()) {
					OnSaleItem item = new OnSaleItem();
					item.setCatagory("brandStore");
					item.setAddress(brandStore.getAddress());
					item.setName(brandStore.getName());
					item.setBrand(brandStore.getBrand());
					item.setDescption(brandStore.getDescption());
					item.setLng(brandStore.getLng());
					item.setLnt(brandStore.getLnt());
					item.setId(brandStore.getId());
					item.setImgSmallUrl(brandStore.getBrand().getImgSmallUrl());
					item.setImgUrl(brandStore.getBrand().getImgUrl());
					item.setMarkCount(brandStore.getMarkCount());
					item.setBusinessEndTime("");
					item.setBusinessStartTime("");
					item.setFloorInfo("");
					item.setReminder("");
					item.setShopType(0L);
					item.setTraffic("");
					// A brand store's own type stays empty, and the type filters read
					// getBrand().getType() for it instead.
					item.setType("");
					onSaleItems.add(item);
				}
			}
			if (onSaleInfo.getMerchantes() != null) {
				for (Merchant merchant : onSaleInfo.getMerchantes()) {
					OnSaleItem item = new OnSaleItem();
					item.setAddress(merchant.getAddress());
					item.setBrand(null);
					item.setBusinessEndTime(merchant.getBusinessEndTime());
					item.setBusinessStartTime(merchant.getBusinessStartTime());
					item.setCatagory("mall");
					item.setDescption(merchant.getDescption());
					item.setFloorInfo(merchant.getFloorInfo());
					item.setId(merchant.getId());
					item.setImgSmallUrl(merchant.getImgSmallUrl());
					item.setImgUrl(merchant.getImgUrl());
					item.setLng(merchant.getLng());
					item.setLnt(merchant.getLnt());
					item.setMarkCount(merchant.getMarkCount());
					item.setName(merchant.getName());
					item.setReminder(merchant.getReminder());
					item.setShopType(merchant.getShopType());
					item.setTraffic(merchant.getTraffic());
					item.setType(merchant.getType());
					onSaleItems.add(item);
				}
			}
			// 排序
			Collections.sort(onSaleItems);
			return onSaleItems;
		}
	}

	/**
	 * Fetches the brand types in the background. On success, onPostExecute replaces the local
	 * brand-type table that initBrandType reads.
	 */
	class BrandTypeTask extends AsyncTask<Object, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Object... params) {
			int result = Constants.FIND_ERROR;
			try {
				brandTypeList = findBrandType();
				// An unsuccessful response gives null and keeps the cached types.
				if (brandTypeList != null) {
					result = Constants.FIND_SUCCESS;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * BRANDTYPE
		 * 
		 * @return
		 */
		private ArrayList<BrandType> findBrandType() {
			SdkClient client = new BaseClient("", "");
			BrandTypeRequest request = new BrandTypeRequest();
			BrandTypeResponse response = null;
			try {
				response = client.execute(request, context);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return response.isSuccess() ? response.getMerchantType() : null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			case Constants.FIND_SUCCESS:
				DBHelper dbHelper = new DBHelper(context);
				dbHelper.open();
				// All old rows are deleted before the new ones are saved, so the table mirrors the
				// latest response; an unsuccessful fetch leaves the old rows in place.
				dbHelper.deleteAllBrandType();
				for (BrandType brandType : brandTypeList) {
					dbHelper.saveBrandType(String.valueOf(brandType.getId()),
							brandType.getDisplayName(), brandType.getName());
				}
				dbHelper.close();
				break;
			}
		}
	}

	/**
	 * Same pattern as BrandTypeTask, for the business districts of AREACODE_SH, feeding the table
	 * that initBusCircle reads.
	 */
	class DistrictTask extends AsyncTask<Object, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Object... params) {
			int result = Constants.FIND_ERROR;
			try {
				busDistrictList = findDistricts(Constants.AREACODE_SH);
				// An unsuccessful response gives null and keeps the cached districts.
				if (busDistrictList != null) {
					result = Constants.FIND_SUCCESS;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * BUSINESSDISTRICT
		 * 
		 * @param province
		 * @return
		 */
		private ArrayList<BusDistrict> findDistricts(String province) {
			SdkClient client = new BaseClient("", "");
			DistrictRequest request = new DistrictRequest();
			request.setProvince(province);
			DistrictRespose response = null;
			try {
				response = client.execute(request, context);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return response.isSuccess() ? response.getDistrict() : null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			case Constants.FIND_SUCCESS:
				DBHelper dbHelper = new DBHelper(context);
				dbHelper.open();
				// Deleting before saving keeps stale districts from showing beside the new ones in
				// the district dialog.
				dbHelper.deleteAllBusCircle();
				for (BusDistrict district : busDistrictList) {
					dbHelper.saveBusCircle(String.valueOf(district.getId()),
							district.getName());
				}
				dbHelper.close();
				break;
			}
		}
	}

	/**
	 * Returns false for every key and never calls super.onKeyDown, so Activity's default key
	 * handling does not run from here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
