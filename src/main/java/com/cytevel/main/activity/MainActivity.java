/*
 * Shows five tabs, each hosting a child activity, and swaps every tab's icon between a click and
 * an unclick drawable so only the selected one looks active. On creation it also starts a location
 * fix: with Wi-Fi on it waits for one scan-results broadcast and collects access-point readings
 * into wifiArr, otherwise it asks the location singleton at once. The first usable fix goes, after
 * an optional coordinate conversion on a worker thread, through mHandler to a LocationTask. That
 * task reverse-geocodes the fix in the background, stores it in preferences and hands lat and lng
 * to the application object. Back is intercepted to confirm exit, which kills the process.
 */
package com.cytevel.main.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Address;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.ralbetro.location.CityCodeUtil;
import com.ralbetro.location.RalbetroLocation;
import com.ralbetro.location.LocationForNetListener;
import com.ralbetro.location.LocationInfo;
import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.Geocoder;
import com.cytevel.brand.activity.BrandActivity;
import com.ralbetro.client.common.util.HttpClientUtil;
import com.cytevel.common.util.Constants;
import com.cytevel.common.util.Tools;
import com.cytevel.hot.activity.HotActivity;
import com.cytevel.location.LocationApp;
import com.cytevel.mall.activity.MallActivity;
import com.cytevel.more.activity.MoreActivity;
import com.cytevel.onsale.R;
import com.cytevel.twodimcode.activity.TwoDimCodeActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends TabActivity implements
		TabHost.OnTabChangeListener {
	/**
	 * Tab tags; onTabChanged maps them to indices 0 to 4, matching the order in which setupTab
	 * adds the tabs.
	 */
	private static final String TAG_HOT = "hot";
	private static final String TAG_MALL = "mall";
	private static final String TAG_ONSALE = "onsale";
	private static final String TAG_TWODIMCODE = "twodimcode";
	private static final String TAG_MORE = "more";
	private TabWidget tw;
	private TabHost tabHost;
	private static final String LOG_TAG = "MainActivity";
	private Context context;
	private WifiManager mainWifi;
	private WifiReceiver receiverWifi;
	private List<ScanResult> wifiList;
	/**
	 * Index of the selected tab, 0 to 4, kept current by onTabChanged and changeTab.
	 */
	private int menuId;
	/**
	 * Only read in setupTab, where it goes into the hot tab's intent; this class never assigns it,
	 * so it is null there.
	 */
	private String areaCode;
	/**
	 * Access-point readings as objects with mac_address and signal_strength; entries are only
	 * appended, never cleared, so each scan handled adds to what is already here.
	 */
	private JSONArray wifiArr = new JSONArray();
	/**
	 * Lets only the first fix after each initLocation call through the listener; initLocation
	 * resets it to false.
	 */
	private boolean locationSuccess = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(LOG_TAG, "onCreate()");
		
        setContentView(R.layout.main);
        context = this;
        // The tabs are built before location starts, so the UI is complete whether or not a fix
        // ever arrives; location results never touch the tabs.
        setupTab();
        initLocation();
	}
	
	// 切换选项卡后进行相关操作。
	public void onTabChanged(String tabId) {
		// An unknown tag leaves menuId unchanged, so changeTab just redraws the previous
		// selection.
		if (tabId.equals(TAG_HOT)) {
			menuId = 0;
		} else if (tabId.equals(TAG_MALL)) {
			menuId = 1;
		} else if (tabId.equals(TAG_ONSALE)) {
			menuId = 2;
		} else if (tabId.equals(TAG_TWODIMCODE)) {
			menuId = 3;
		} else if (tabId.equals(TAG_MORE)) {
			menuId = 4;
		}

		changeTab(menuId);
	}

	private void setupTab() {

		Log.i(LOG_TAG, "setupTab()");
		tabHost = getTabHost();
		tw = tabHost.getTabWidget();
		// Clearing first leaves the five tabs added below as the only children of tw, which
		// changeTab looks up by position.
		tabHost.clearAllTabs();
		// 添加各个选项卡的意图。
		Intent hot = new Intent(this, HotActivity.class);
		hot.putExtra("areaCode", areaCode);
		
		Intent mall = new Intent(this, MallActivity.class);
		Intent onSale = new Intent(this, BrandActivity.class);

		Intent twoDimensionalCode = new Intent(this, TwoDimCodeActivity.class);
		Intent more = new Intent(this, MoreActivity.class);

		// Add order fixes the indices used everywhere else: 0 hot, 1 mall, 2 onsale, 3 twodimcode,
		// 4 more. The hot icon starts as its click drawable, but changeTab below resets all five
		// icons anyway.
		tabHost.addTab(createTabSpec(TAG_HOT, R.drawable.tab_icon_hot_click,
				hot));
		tabHost.addTab(createTabSpec(TAG_MALL,
				R.drawable.tab_icon_mall_unclick, mall));
		tabHost.addTab(createTabSpec(TAG_ONSALE,
				R.drawable.tab_icon_onsale_unclick, onSale));
		tabHost.addTab(createTabSpec(TAG_TWODIMCODE,
				R.drawable.tab_icon_twodimensionalcode_unclick,
				twoDimensionalCode));
		tabHost.addTab(createTabSpec(TAG_MORE,
				R.drawable.tab_icon_more_unclick, more));

		hideBottomStrip();

		// The starting tab comes from the launching intent's index extra and defaults to 1, the
		// mall tab; for example index 3 selects the twodimcode tab.
		menuId = getIntent().getIntExtra("index", 1); // 初始化当前导航
		changeTab(menuId);
		tabHost.setCurrentTab(menuId);
		// The listener is attached after the first setCurrentTab, so that initial selection does
		// not pass through onTabChanged; changeTab was called directly above instead.
		tabHost.setOnTabChangedListener(this);
	}

	/**
	 * 创建选项卡。
	 */
	private TabHost.TabSpec createTabSpec(String tag, int iconResID,
			Intent content) {
		Log.i(LOG_TAG, "createTabSpec():" + tag);
		// Each tab gets its own inflated indicator, and its my_icon image is what changeTab later
		// finds and swaps.
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.main_tab_indicator, null);
		ImageView img = (ImageView) layout.findViewById(R.id.my_icon);
		img.setImageResource(iconResID);
		tabSpec.setIndicator(layout);
		tabSpec.setContent(content);
		return tabSpec;
	}

	private Field mBottomLeftStrip;
	private Field mBottomRightStrip;

	/**
	 * Replaces TabWidget's private bottom-strip drawables through reflection with tab_icon_strip.
	 * If those fields cannot be found or set, it falls back to calling setStripEnabled(false)
	 * reflectively, and if that also fails it only logs.
	 */
	private void hideBottomStrip() {
		try {
			// getDeclaredField searches only tw's runtime class, not its superclasses; a missing
			// field throws and sends control to the fallback.
			mBottomLeftStrip = tw.getClass().getDeclaredField("mBottomLeftStrip");
			mBottomRightStrip = tw.getClass().getDeclaredField("mBottomRightStrip");
			if (!mBottomLeftStrip.isAccessible()) {
				mBottomLeftStrip.setAccessible(true);
			}
			if (!mBottomRightStrip.isAccessible()) {
				mBottomRightStrip.setAccessible(true);
			}
			mBottomLeftStrip.set(tw, this.getResources().getDrawable(R.drawable.tab_icon_strip));
			mBottomRightStrip.set(tw, this.getResources().getDrawable(R.drawable.tab_icon_strip));
		} catch (Exception e) {
			try {
				Method method = TabWidget.class.getMethod("setStripEnabled", boolean.class);
				method.invoke(tw, false);
			} catch (Exception e1) {
				Log.i(LOG_TAG, "hideBottomStrip()" + e1.getMessage());
			}
		}
	}

	/**
	 * 改变tab图标
	 */
	private void changeTab(int index) {

		// Tabs are found by position, so this depends on setupTab's add order and on every
		// indicator root being a RelativeLayout.
		RelativeLayout tabLayout1 = (RelativeLayout) tw.getChildAt(0);
		RelativeLayout tabLayout2 = (RelativeLayout) tw.getChildAt(1);
		RelativeLayout tabLayout3 = (RelativeLayout) tw.getChildAt(2);
		RelativeLayout tabLayout4 = (RelativeLayout) tw.getChildAt(3);
		RelativeLayout tabLayout5 = (RelativeLayout) tw.getChildAt(4);
		// With fewer than five tabs present, for example before setupTab has added them, no icon
		// changes and menuId keeps its old value.
		if (tabLayout1 == null || tabLayout2 == null || tabLayout3 == null
				|| tabLayout4 == null || tabLayout5 == null) {
			return;
		}

		// Each branch sets exactly one icon to its click drawable and the other four to unclick,
		// then stores the index; an index outside 0 to 4 changes nothing.
		if (index == 0) {
			((ImageView) tabLayout1.findViewById(R.id.my_icon))
					.setImageResource(R.drawable.tab_icon_hot_click);
			((ImageView) tabLayout2.findViewById(R.id.my_icon))
					.setImageResource(R.drawable.tab_icon_mall_unclick);
			((ImageView) tabLayout3.findViewById(R.id.my_icon))
					.setImageResource(R.drawable.tab_icon_onsale_unclick);
			((ImageView) tabLayout4.findViewById(R.id.my_icon))
					.setImageResource(R.drawable.tab_icon_twodimensionalcode_unclick);
			((ImageView) tabLayout5.findViewById(R.id.my_icon))
					.setImageResource(R.drawable.tab_icon_more_unclick);

			menuId = 0;
		} else if (index == 1) {
			
			((ImageView) tabLayout1.findViewById(R.id.my_icon))
					.setImageResource(R.drawable.tab_icon_hot_unclick);
			((ImageView) tabLayout2.findViewById(R.id.my_icon))
					.setImageResource(R.drawable.tab_icon_mall_click);
			((ImageView) tabLayout3.findViewById(R.id.my_icon))
					.setImageResource(R.drawable.tab_icon_onsale_unclick);
			((ImageView) tabLayout4.findViewById(R.id.my_icon))
					.setImageResource(R.drawable.tab_icon_twodimensionalcode_unclick);
			((ImageView) tabLayout5.findViewById(R.id.my_icon))
					.setImageResource(R.drawable.tab_icon_more_unclick);

			menuId = 1;

		} else if (index == 2) {

			((ImageView) tabLayout1.findViewById(R.id.my_icon))
					.setImageResource(R.drawable.tab_icon_hot_unclick);
			((ImageView) tabLayout2.findViewById(R.id.my_icon))
					.setImageResource(R.drawable.tab_icon_mall_unclick);
			((ImageView) tabLayout3.findViewById(R.id.my_icon))
					.setImageResource(R.drawable.tab_icon_onsale_click);
			((ImageView) tabLayout4.findViewById(R.id.my_icon))
					.setImageResource(R.drawable.tab_icon_twodimensionalcode_unclick);
			((ImageView) tabLayout5.findViewById(R.id.my_icon))
					.setImageResource(R.drawable.tab_icon_more_unclick);

			menuId = 2;

		} else if (index == 3) {

			((ImageView) tabLayout1.findViewById(R.id.my_icon))
					.setImageResource(R.drawable.tab_icon_hot_unclick);
			((ImageView) tabLayout2.findViewById(R.id.my_icon))
					.setImageResource(R.drawable.tab_icon_mall_unclick);
			((ImageView) tabLayout3.findViewById(R.id.my_icon))
					.setImageResource(R.drawable.tab_icon_onsale_unclick);
			((ImageView) tabLayout4.findViewById(R.id.my_icon))
					.setImageResource(R.drawable.tab_icon_twodimensionalcode_click);
			((ImageView) tabLayout5.findViewById(R.id.my_icon))
					.setImageResource(R.drawable.tab_icon_more_unclick);

			menuId = 3;

		} else if (index == 4) {

			((ImageView) tabLayout1.findViewById(R.id.my_icon))
					.setImageResource(R.drawable.tab_icon_hot_unclick);
			((ImageView) tabLayout2.findViewById(R.id.my_icon))
					.setImageResource(R.drawable.tab_icon_mall_unclick);
			((ImageView) tabLayout3.findViewById(R.id.my_icon))
					.setImageResource(R.drawable.tab_icon_onsale_unclick);
			((ImageView) tabLayout4.findViewById(R.id.my_icon))
					.setImageResource(R.drawable.tab_icon_twodimensionalcode_unclick);
			((ImageView) tabLayout5.findViewById(R.id.my_icon))
					.setImageResource(R.drawable.tab_icon_more_click);

			menuId = 4;
		}
	}
	
	/**
	 * With Wi-Fi enabled, location waits for the scan broadcast handled by WifiReceiver; otherwise
	 * it starts at once with no Wi-Fi data.
	 */
	public void initLocation() {
		locationSuccess = false;
		boolean isWifiEnabled = Tools.isWifiEnabled(this);
		if (isWifiEnabled) {
			mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				receiverWifi = new WifiReceiver();
				try {
					// Registering before startScan means a broadcast sent right after the scan
					// request is not missed. If registering or scanning throws, the exception is
					// dropped and startLocation is not reached on this path.
					registerReceiver(receiverWifi, new IntentFilter(
							WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
					mainWifi.startScan();

				} catch (Exception ex) {
				}
		} else {
			startLocation();
		}
	}
	
	/**
	 * The first scan-results broadcast after initLocation puts every access point's BSSID and level
	 * into wifiArr and then starts location; the receiver is then released.
	 */
	class WifiReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context c, Intent intent) {
			// Unregistering at once and nulling the field means later broadcasts are not handled
			// and onDestroy does not unregister the receiver a second time.
			unregisterReceiver(this);
			receiverWifi = null;
			// Any failure while reading the results, including a null list, is caught, and
			// location still starts with whatever entries were added before it.
			wifiList = mainWifi.getScanResults();
			try {
				for (int i = 0; i < wifiList.size(); i++) {
					JSONObject obj = new JSONObject();
					obj.put("mac_address", wifiList.get(i).BSSID);
					obj.put("signal_strength", wifiList.get(i).level);
					// 将获取的信息加入到wifiArr里面
					wifiArr.put(obj);
				}
			} catch (Exception e) {
			}
			
			startLocation();
		}
	}
	
	private void startLocation() {
		//获得地址
		RalbetroLocation location = RalbetroLocation.getInstance(getApplicationContext());
		// An empty wifiArr is passed as null rather than as the string of an empty JSON array.
		location.setWifiArray(wifiArr.length() > 0?wifiArr.toString():null);
		location.locationForRandom();

		// 通过set方法设置网络匹配的监听
		location.setLocationListener(new LocationForNetListener() {
			// 当网络定位成功后，调用此方法。
			@Override
			public void LocationSuccess(LocationInfo locationInfo, int type) {
				// Only the first fix with a non-empty latitude is handled. Later callbacks are
				// ignored until initLocation resets the flag.
				if(!Tools.isEmpty(locationInfo.getLat()) && !locationSuccess) {
					locationSuccess = true;
					final String lat = locationInfo.getLat();
					final String lng = locationInfo.getLng();
					// Type 0 coordinates are forwarded unchanged on the callback's thread. Any
					// other type is converted through GeoPoint with the map key on a new thread,
					// since that conversion can reach the network, as its ConnectException handler
					// shows.
					if(type==0){
						Bundle data = new Bundle();
						data.putString("lat", locationInfo.getLat());
						data.putString("lng", locationInfo.getLng());
						data.putInt("type", type);
						Message msg = new Message();
						msg.what = 200;
						msg.setData(data);
						// mHandler was created with the activity, so handleMessage runs on the
						// activity's thread and starts the LocationTask from there.
						mHandler.sendMessage(msg);
					}else{
						new Thread(new Runnable() {
							@Override
							public void run() {
								// 通过地图接口转换经纬度，连接失败时使用原始经纬度
								try{
									// Only ConnectException is caught; a malformed lat or lng
									// makes Double.valueOf throw, and the thread then ends without
									// sending a message.
									GeoPoint point = new GeoPoint(Double.valueOf(lat), Double.valueOf(lng), context, context.getString(R.string.mapkey));
									if(point != null) {
										Bundle data = new Bundle();
										// GeoPoint holds microdegrees, so dividing by 1E6 gives
										// degrees; for example 39904200 becomes 39.9042.
										data.putString("lat", point.getLatitudeE6() / 1E6 + "");
										data.putString("lng", point.getLongitudeE6() / 1E6 + "");
										// Neither message on this thread sets type, so
										// handleMessage reads its default of 0.
										Message msg = new Message();
										msg.what = 200;
										msg.setData(data);
										mHandler.sendMessage(msg);
									}
								}catch (ConnectException ce) {
									// On a connection failure the unconverted coordinates are sent
									// instead.
									Bundle data = new Bundle();
									data.putString("lat", lat);
									data.putString("lng", lng);
									Message msg = new Message();
									msg.what = 200;
									msg.setData(data);
									mHandler.sendMessage(msg);
								}
							}
						}).start();
					}
				}
			}
			// 通信或者其它原因，定位失败
			@Override
			public void LocationFail(String msg) {
			}
		});
	}
	
	/**
	 * Reverse-geocodes with the map library's Geocoder and takes the first match, then fills the
	 * area and city fields from CityCodeUtil. It writes into the passed object and returns that
	 * same object.
	 */
	private LocationInfo getLocation(LocationInfo locationInfo) {
		//获得地址
		String addr = "";
		String areaName = "";
		String cityName = "";
		Geocoder adr = new Geocoder(context, getString(R.string.mapkey));
		try	{
			List<Address> list = adr.getFromLocation(Double.valueOf(locationInfo.getLat()), Double.valueOf(locationInfo.getLng()), 1);
			Address info = list.get(0);
				areaName = info.getAdminArea();
				cityName = "";
				String routeName = info.getFeatureName();
				// With a locality the address is province, locality and feature name joined;
				// without one it is province and feature name, and cityName becomes the province
				// name minus its last character.
				if(info.getLocality() != null && !"".equals(info.getLocality())){
					addr = areaName + info.getLocality() + routeName;
				}else{
					addr = areaName + routeName;
					// An admin area of n characters gives a city name of its first n-1 characters;
					// an empty or null area name throws here, and the catch turns the address into
					// an empty string.
					cityName = areaName.substring(0, areaName.length()-1);
				}
		} catch (Exception ex) {
			addr = "";
		}
		
		if(addr == null || "".equals(addr.trim())){
			addr="";
		}
		
		try {
			locationInfo.setAddress(addr);
			String geocode = CityCodeUtil.getProvinceCode(areaName, cityName);
			
			// A two-part result such as name:code sets only the area fields, a four-part result
			// also sets the city fields, and any other count leaves all four unset.
			String[] locArr = geocode.split("\\:");
			int len = locArr.length;
			switch(len) {
			case 2:
				locationInfo.setAreaName(locArr[0]);
				locationInfo.setAreaCode(locArr[1]);
				break;
			case 4:
				locationInfo.setAreaName(locArr[0]);
				locationInfo.setAreaCode(locArr[1]);
				locationInfo.setCityName(locArr[2]);
				locationInfo.setCityCode(locArr[3]);
				break;
				
			}
		} catch(Exception ex) {
		}
		return locationInfo;
	}
	
	/**
	 * Reverse-geocodes through the Google geocoding web service and reads the address components
	 * of the first result by type. As in getLocation, it writes into the passed object, then maps
	 * province and city names through CityCodeUtil.
	 */
	private LocationInfo getGoogleLocation(LocationInfo locationInfo) {
		//获得地址
		String addr = "";
		String cityName = "";
		String areaName = "";
		String routeName = "";
		String areaName2 = "";
		String addressUrl = "http://maps.google.com/maps/api/geocode/json?oe=utf8&language=zh_CN&latlng=";
		
		try	{
			JSONObject jobj = HttpClientUtil.getJSONObjectByUrl(addressUrl + locationInfo.getLat() + "," + locationInfo.getLng() + "&sensor=false", this);
			if(jobj != null) {
				String status = jobj.getString("status");
				if("ok".equalsIgnoreCase(status)) {
					JSONArray resultsArr = jobj.getJSONArray("results");
					JSONArray addressArr = null;
					if(resultsArr.length() > 0) {
						JSONObject o = resultsArr.getJSONObject(0);
						addressArr = o.getJSONArray("address_components");
					}
					
					if(addressArr != null && addressArr.length() > 0) {
						int len = addressArr.length();
						
						// Later components overwrite earlier ones of the same type, and a
						// component listing several types can fill more than one field.
						for(int i=0;i<len;i++) {
							JSONObject obj = addressArr.getJSONObject(i);
							JSONArray arr = obj.getJSONArray("types");
							for(int j=0;j<arr.length();j++){
								if(!arr.isNull(j) && "locality".equals(arr.get(j).toString())) {
									cityName = obj.getString("long_name");
								}
								if(!arr.isNull(j) && "sublocality".equals(arr.get(j).toString())) {
									areaName = obj.getString("long_name");
								}
								if(!arr.isNull(j) && "route".equals(arr.get(j).toString())) {
									routeName = obj.getString("long_name");
								}
								if(!arr.isNull(j) && "administrative_area_level_1".equals(arr.get(j).toString())) {
									areaName2 = obj.getString("long_name");
								}
							}
						}
					}
				}
				// Address is city, sublocality and route joined; when status is not ok all three
				// are still empty, so the address becomes an empty string.
				addr = cityName + areaName + routeName;
			}
			
		} catch (Exception ex) {
		}
		
		if(addr == null || "".equals(addr.trim())){
			addr="";
		}
		
		try {
			locationInfo.setAddress(addr);
			// The province lookup uses administrative_area_level_1, whereas the address text uses
			// the sublocality.
			String geocode = CityCodeUtil.getProvinceCode(areaName2, cityName);
			
			String[] locArr = geocode.split("\\:");
			int len = locArr.length;
			switch(len) {
			case 2:
				locationInfo.setAreaName(locArr[0]);
				locationInfo.setAreaCode(locArr[1]);
				break;
			case 4:
				locationInfo.setAreaName(locArr[0]);
				locationInfo.setAreaCode(locArr[1]);
				locationInfo.setCityName(locArr[2]);
				locationInfo.setCityCode(locArr[3]);
				break;
				
			}
		} catch(Exception ex) {
		}
		
		return locationInfo;
	}
	
	/**
	 * Turns the raw coordinates from mHandler into a full LocationInfo off the UI thread, then
	 * publishes lat and lng on the UI thread.
	 */
	class LocationTask extends AsyncTask<LocationInfo, Void, LocationInfo> {
		@Override
		protected LocationInfo doInBackground(LocationInfo... params) {
			int version = Build.VERSION.SDK_INT;
			LocationInfo info = null;
			// Below API level 14 the map library's geocoder is tried first and the web service
			// only if that leaves the address empty; from level 14 on only the web service is
			// used.
			if(version < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				info = getLocation(params[0]);
			}else{
				info = getGoogleLocation(params[0]);
			}
			if(version < Build.VERSION_CODES.ICE_CREAM_SANDWICH && Tools.isEmpty(info.getAddress())){
				info = getGoogleLocation(params[0]);
			}
			
			// The fix is persisted in private preferences, with a timeStamp in milliseconds. commit()
			// blocks, which is acceptable here because doInBackground runs off the UI thread.
			SharedPreferences spf = context.getSharedPreferences(Constants.PREFS_LOCATION, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			editor.putString("lat", info.getLat());
			editor.putString("lng", info.getLng());
			editor.putString("address", info.getAddress());
			editor.putString("areaName", info.getAreaName());
			editor.putString("areaCode", info.getAreaCode());
			editor.putString("cityName", info.getCityName());
			editor.putString("cityCode", info.getCityCode());
			editor.putLong("timeStamp", System.currentTimeMillis());
			
			editor.commit();
			
			JSONObject obj = new JSONObject();
			try {
				obj.put("lat",info.getLat());
				obj.put("lng",info.getLng());
				obj.put("address",info.getAddress());
				obj.put("AreaName",info.getAreaName());
				obj.put("AreaCode",info.getCityCode());
				obj.put("CityName",info.getCityName());
				obj.put("CityCode",info.getCityName());
				obj.put("CityCode",info.getCityCode());
				if(!Tools.isEmpty(info.getLat())) {
					obj.put("status", "ok");
				} else {
					obj.put("status", "no");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return info;
		}
		
		@Override
		protected void onPostExecute(LocationInfo result) {
			// Runs on the UI thread; only lat and lng go to the application object, while the
			// other fields live in the preferences written above.
			String lat = result.getLat();
			String lng = result.getLng();
			System.out.println("========lat="+lat+"lng="+lng);
			((LocationApp)getApplication()).setLat(lat);
			((LocationApp)getApplication()).setLng(lng);
			 
			super.onPostExecute(result);
		}
	}
	
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 200 carries lat, lng and an optional type as strings and an int; other
			// message codes are ignored.
			switch(msg.what) {
			case 200:
				Bundle data = msg.getData();
				LocationInfo locationInfo = new LocationInfo();  
				locationInfo.setLat(data.getString("lat")); 
				locationInfo.setLng(data.getString("lng")); 
				locationInfo.setType(data.getInt("type", 0)); 
				new LocationTask().execute(locationInfo);
				break;
			}
		}
	};
	
	Runnable locTimeOut = new Runnable() {

		@Override
		public void run() {
			mHandler.sendEmptyMessage(LOCATION_ERROR);
		}
	};
	
	private static final int LOCATION_ERROR = 1001;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back always opens a confirmation dialog and consumes the key, so the activity is never
		// finished by the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{ //确定按下退出键
			new AlertDialog.Builder(MainActivity.this)
			.setMessage(getString(R.string.quitem))
			.setPositiveButton(getString(R.string.makesure), new DialogInterface.OnClickListener()
					{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					// Confirming ends the whole process rather than finishing the activity, so no
					// further lifecycle callbacks such as onDestroy are relied on.
					ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					activityManager.restartPackage(getPackageName());
					android.os.Process.killProcess(android.os.Process.myPid());  
				}
					})
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
					{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
					})
					.create().show();
			return true;
		} else
		{
			// Every other key gets the standard TabActivity handling.
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("=========m onstart");
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("=========m onRestart");
	}
	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("========= m onPause");
	}
	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("========= m onStop");
	}
	@Override
	protected void onDestroy() {
		// A scan still awaited is given up.
		if (receiverWifi != null) {
			unregisterReceiver(receiverWifi);
		}
		super.onDestroy();
		System.out.println("========= m onDestroy");
	}
}
