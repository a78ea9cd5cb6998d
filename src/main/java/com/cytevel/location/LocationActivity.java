/*
 * Resolves the device position and returns it to the calling activity as a result. onCreate checks
 * the key and type extras, arms a timeout that ends with result 500, and may answer at once from
 * the location cached in shared preferences. onResume either starts the location library directly
 * or first collects a wifi scan that is passed to it. The first accepted fix goes through mHandler
 * to LocationTask, which reverse-geocodes the coordinates on a background thread, caches them with
 * a time stamp for later lazyTime checks, and finishes with result 200.
 */
package com.cytevel.location;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.ralbetro.location.CityCodeUtil;
import com.ralbetro.location.RalbetroLocation;
import com.ralbetro.location.LocationForNetListener;
import com.ralbetro.location.LocationInfo;
import com.mapabc.mapapi.Geocoder;
import com.ralbetro.client.common.util.HttpClientUtil;
import com.cytevel.common.util.Constants;
import com.cytevel.common.util.Tools;
import com.cytevel.onsale.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationActivity extends Activity {
    private String type;
    /**
     * The caller must pass this exact value in the key extra, or onCreate shows a toast and
     * finishes.
     */
    private static final String key = "YOUR_LOCATION_API_KEY";
    /**
     * Base of the web reverse-geocoding request; getGoogleLocation appends "lat,lng" and the
     * sensor parameter.
     */
    private String addressUrl = "http://maps.google.com/maps/api/geocode/json?oe=utf8&language=zh_CN&latlng=";
    private int timeout;
    Context context;
    private WifiReceiver receiverWifi;
    private WifiManager mainWifi;
    private List<ScanResult> wifiList;
    private JSONArray wifiArr = new JSONArray();
    /**
     * Set by the first accepted fix; it makes later fixes ignored and keeps the timeout message
     * from ending the activity with 500.
     */
    private boolean locationSuccess = false;
    /**
     * Posted from onCreate with the timeout delay; it only sends message 500, so the check runs on
     * the handler's thread.
     */
    Runnable timeOutTask = new Runnable() {

	@Override
	public void run() {
	    mHandler.sendEmptyMessage(500);
	}
    };
    /**
     * Built with the activity on the main thread, so both branches, including setResult, finish
     * and the start of LocationTask, run there.
     */
    Handler mHandler = new Handler() {
	@Override
	public void handleMessage(android.os.Message msg) {
	    switch (msg.what) {
	    case 200:
		Bundle data = msg.getData();
		// Rebuilds a LocationInfo from the bundle sent by LocationSuccess; a missing type falls
		// back to 0, which getLocation treats as the non-raw query.
		LocationInfo locationInfo = new LocationInfo();
		locationInfo.setLat(data.getString("lat"));
		locationInfo.setLng(data.getString("lng"));
		locationInfo.setType(data.getInt("type", 0));
		new LocationTask().execute(locationInfo);
		break;
	    case 500:
		if (!locationSuccess) {
		    Intent intent = new Intent();
		    setResult(500, intent);
		    finish();
		}
		break;
	    }
	    super.handleMessage(msg);
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	String k = getIntent().getStringExtra("key");
	type = getIntent().getStringExtra("type");
	if (!key.equals(k) || Tools.isEmpty(type)) {
	    Toast.makeText(this, "参数不正确！", Toast.LENGTH_SHORT).show();
	    finish();
	}
	// The timeout extra is in seconds: 10 gives 10000 ms, while an absent or 0 value gives 30000
	// ms.
	if (getIntent().getIntExtra("timeout", 0) == 0)
	    timeout = 30000;
	else
	    timeout = getIntent().getIntExtra("timeout", 0) * 1000;
	mHandler.postDelayed(timeOutTask, timeout);

	SharedPreferences spf = getSharedPreferences(
		Constants.PREFS_LOCATION, Context.MODE_PRIVATE);
	// Defaults to 1 when nothing is cached, so the current time minus 1 is far above any lazyTime
	// and the cache is skipped.
	long timeStamp = spf.getLong("timeStamp", 1);
	// lazyTime also arrives in seconds: 60 becomes 60000 ms, and 0 or absent disables the cache
	// check.
	long lazyTime = getIntent().getIntExtra("lazyTime", 0) * 1000;

	// reuse the cached location while it is younger than lazyTime
	if (lazyTime > 0
		&& System.currentTimeMillis() - timeStamp < lazyTime) {
	    Intent intent = new Intent();
	    intent.putExtra("lat", spf.getString("lat", ""));
	    intent.putExtra("lng", spf.getString("lng", ""));
	    intent.putExtra("address", spf.getString("address", ""));
	    intent.putExtra("cityName", spf.getString("cityName", ""));
	    intent.putExtra("cityCode", spf.getString("cityCode", ""));
	    intent.putExtra("areaName", spf.getString("areaName", ""));
	    intent.putExtra("areaCode", spf.getString("areaCode", ""));
	    setResult(200, intent);
	    finish();
	}
	// LocationTask reads shared preferences through this field.
	context = this;

    }

    @Override
    protected void onResume() {
	// Only type "2" with wifi switched on waits for a scan; the receiver calls locationStart once
	// results arrive.
	if (!"2".equals(type)) {
	    locationStart();
	} else {
	    if (Tools.isWifiEnabled(this)) {
		receiverWifi = new WifiReceiver();
		mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		registerReceiver(receiverWifi, new IntentFilter(
			WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		mainWifi.startScan();
	    } else {
		locationStart();
	    }
	}
	super.onResume();
    }

    @Override
    protected void onPause() {
	// A scan still awaited is given up here; onResume scans again.
	if (receiverWifi != null) {
	    unregisterReceiver(receiverWifi);
	    receiverWifi = null;
	}
	super.onPause();
    }

    private void locationStart() {
	RalbetroLocation location = RalbetroLocation
		.getInstance(getApplicationContext());
	// An empty scan array is passed as null rather than as "[]".
	location.setWifiArray(wifiArr.length() > 0 ? wifiArr.toString() : null);
	// Maps the type extra to a request: "0" random, "1" net, "2" CDMA with argument 0, any other
	// value net.
	if ("0".equals(type)) {
	    location.locationForRandom();
	} else if ("1".equals(type)) {
	    location.locationForNet();
	} else if("2".equals(type)){
		location.locationForCdma(0);
	}else {
	    location.locationForNet();
	}

	location.setLocationListener(new LocationForNetListener() {

	    @Override
	    public void LocationSuccess(LocationInfo locationInfo,
		    int locationType) {
		// Fixes with no latitude, and every fix after the first, are dropped; the data is handed
		// to mHandler as message 200 instead of being processed in this callback.
		if (Tools.isEmpty(locationInfo.getLat()) || locationSuccess) {
		    return;
		}
		locationSuccess = true;
		Bundle data = new Bundle();
		data.putString("lat", locationInfo.getLat());
		data.putString("lng", locationInfo.getLng());
		data.putInt("type", locationType);
		Message msg = new Message();
		msg.what = 200;
		msg.setData(data);
		mHandler.sendMessage(msg);
	    }

	    @Override
	    public void LocationFail(String errorCode) {

	    }

	});
    }

    class LocationTask extends AsyncTask<LocationInfo, Void, LocationInfo> {

	@Override
	protected LocationInfo doInBackground(LocationInfo... params) {
	    LocationInfo locationInfo;
	    // Below API 14 the Geocoder lookup runs first, and the web lookup runs only when that
	    // leaves the address empty; from API 14 on, only the web lookup is used.
	    int version=Build.VERSION.SDK_INT;
	    if(version<Build.VERSION_CODES.ICE_CREAM_SANDWICH){
	        locationInfo =getLocation(params[0]);
	    }else{ //android4以上使用谷歌地图坐标格式
	        locationInfo =getGoogleLocation(params[0]);
	    }
	    if(version<Build.VERSION_CODES.ICE_CREAM_SANDWICH && Tools.isEmpty(locationInfo.getAddress())){
	        locationInfo =getGoogleLocation(params[0]);
	    }
	    SharedPreferences spf = context
		    .getSharedPreferences(Constants.PREFS_LOCATION,
			    Context.MODE_PRIVATE);
	    // These keys are what onCreate reads back when lazyTime lets it reuse the cache; the time
	    // stamp is taken at write time.
	    SharedPreferences.Editor editor = spf.edit();// 获取编辑器
	    editor.putString("lat", locationInfo.getLat());
	    editor.putString("lng", locationInfo.getLng());
	    editor.putString("address", locationInfo.getAddress());
	    editor.putString("areaName", locationInfo.getAreaName());
	    editor.putString("areaCode", locationInfo.getAreaCode());
	    editor.putString("cityName", locationInfo.getCityName());
	    editor.putString("cityCode", locationInfo.getCityCode());
	    editor.putLong("timeStamp", System.currentTimeMillis());
	    editor.commit();// 提交修改
	    return locationInfo;
	}

	@Override
	protected void onPostExecute(LocationInfo result) {
	    // Result 200 carries the same seven values as the cached answer in onCreate.
	    Intent intent = new Intent();
	    intent.putExtra("lat", result.getLat());
	    intent.putExtra("lng", result.getLng());
	    intent.putExtra("address", result.getAddress());
	    intent.putExtra("cityName", result.getCityName());
	    intent.putExtra("cityCode", result.getCityCode());
	    intent.putExtra("areaName", result.getAreaName());
	    intent.putExtra("areaCode", result.getAreaCode());
	    setResult(200, intent);
	    finish();
	    super.onPostExecute(result);
	}

    }

    /**
     * Reverse-geocodes with the Geocoder built from the mapkey string, fills address, area and
     * city codes into the given object and returns it. Any exception in the lookup, such as an
     * unparsable coordinate or an empty result list, leaves the address empty.
     */
    private LocationInfo getLocation(LocationInfo locationInfo) {
		String address = "";
		String geocode="";
		String[] locArr;
		String cityName = "";
		String provinceName = "";
		String routeName = "";
		Geocoder adr = new Geocoder(context, getString(R.string.mapkey));
		try {
		    List<Address> list;
		    // Type 0 uses getFromLocation; any other type is treated as raw GPS coordinates.
		    if (locationInfo.getType() == 0)
			list = adr.getFromLocation(Double.parseDouble(locationInfo.getLat()),
				Double.parseDouble(locationInfo.getLng()), 1);
		    else
			list = adr.getFromRawGpsLocation(
				Double.parseDouble(locationInfo.getLat()),
				Double.parseDouble(locationInfo.getLng()), 1);
		    Address add = list.get(0);
		    provinceName = add.getAdminArea();
		    cityName = "";
		    routeName = add.getFeatureName();
		    // With a locality, the address is province + locality + feature and cityName stays
		    // empty; without one, cityName is the province name minus its last character, so a
		    // three-character name keeps its first two.
		    if(add.getLocality()!=null && !"".equals(add.getLocality())){
		    	address = provinceName+add.getLocality()+routeName;
		    }else{
		    	address = provinceName+routeName;
		    	cityName = provinceName.substring(0,provinceName.length()-1);
		    }
		} catch (Exception e) {
		    address = "";
		}
		if (address == null || "".equals(address.trim())) {
		    address = "";
		}
		try {
		    locationInfo.setAddress(address);
		    geocode = CityCodeUtil
				.getProvinceCode(provinceName, cityName);
			// The code string is colon-separated: "a:1" (2 parts) sets the area only, while
			// "a:1:b:2" (4 parts) sets area and city; other lengths leave those fields unchanged.
			locArr = geocode.split("\\:");
		   switch (locArr.length) {
		    case 2:
		    	// 省级
				locationInfo.setAreaName(locArr[0]);
				locationInfo.setAreaCode(locArr[1]);
		    	break;
	
			case 4:
				// 市级
				locationInfo.setAreaName(locArr[0]);
				locationInfo.setAreaCode(locArr[1]);
				locationInfo.setCityName(locArr[2]);
				locationInfo.setCityCode(locArr[3]);
				break;
		    }
		} catch (Exception e) {
		}
		return locationInfo;
    }
    
    /**
     * 谷歌地图逆向查找：根据经纬度获取地址
     */
	private LocationInfo getGoogleLocation(LocationInfo locationInfo) {
		String address = "";
		String geocode="";
		String[] locArr;
		String cityName = "";
		String areaName = "";
		String routeName = "";
		String provinceName = "";
		// Coordinates are appended as the stored strings, so lat 31.2 and lng 121.5 end the URL
		// with "latlng=31.2,121.5&sensor=false".
		String url = addressUrl+locationInfo.getLat()+","+locationInfo.getLng()+"&sensor=false";
		
	    try {
			JSONObject jobj = HttpClientUtil.getJSONObjectByUrl(url,this);
			if (jobj != null) {
				String status = jobj.getString("status");
				// Status is compared case-insensitively; any other status, a null reply or an
				// exception leaves the address empty and the names blank.
				if ("ok".equalsIgnoreCase(status)) {
					JSONArray resultsArr = jobj.getJSONArray("results");
					JSONArray address_components = null;
					if (resultsArr.length() > 0) {

						JSONObject o = resultsArr.getJSONObject(0);
						address_components = o.getJSONArray("address_components");
					}
					if (address_components != null
							&& address_components.length() > 0) {
						// Every type of each component is checked, and a later component of the
						// same type overwrites the earlier name.
						for (int i = 0, len = address_components.length(); i < len; i++) {
							JSONObject obj = address_components
									.getJSONObject(i);
							JSONArray types = obj.getJSONArray("types");

							for (int j = 0; j < types.length(); j++) {
								// 城市
								if (!types.isNull(j)
										&& "locality".equals(types
												.get(j).toString())) {
									cityName = obj
											.getString("long_name");
								}
								// 地区
								if (!types.isNull(j)
										&& "sublocality".equals(types
												.get(j).toString())) {
									areaName = obj
											.getString("long_name");
								}
								//标志建筑,道路
								if (!types.isNull(j)
										&& "route".equals(types
												.get(j).toString())) {
									routeName = obj
											.getString("long_name");
								}
								//省/直辖市 , 市辖区 , 直辖县
								if (!types.isNull(j)
										&& "administrative_area_level_1".equals(types
												.get(j).toString())) {
									provinceName = obj.getString("long_name");
								}
							}
						}
					}
					// The province name is not part of the address; it only feeds the code lookup
					// below.
					address = cityName + areaName+routeName;
				}
			}
		} catch (Exception e) {
		}
		if (address == null || "".equals(address.trim())) {
		    address = "";
		}
		try {
		    locationInfo.setAddress(address);
			// Uses the same colon-separated code mapping as getLocation.
			geocode = CityCodeUtil
			.getProvinceCode(provinceName, cityName);
			locArr = geocode.split("\\:");
		   switch (locArr.length) {
		    case 2:
		    	// 省级
				locationInfo.setAreaName(locArr[0]);
				locationInfo.setAreaCode(locArr[1]);
		    	break;
	
			case 4:
				// 市级
				locationInfo.setAreaName(locArr[0]);
				locationInfo.setAreaCode(locArr[1]);
				locationInfo.setCityName(locArr[2]);
				locationInfo.setCityCode(locArr[3]);
				break;
		    }
		    
		    
		} catch (Exception e) {
		}
		return locationInfo;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back sets RESULT_OK with an empty intent before the default handling finishes the activity.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    Intent intent = new Intent();
	    setResult(Activity.RESULT_OK, intent);
	}
	return super.onKeyDown(keyCode, event);
    }

	class WifiReceiver extends BroadcastReceiver {

		// Called when wifi scan results are available
		@Override
		public void onReceive(Context c, Intent intent) {

			// The first broadcast after a scan replaces wifiArr with its access points and starts
			// the location request; the receiver is then released.
			unregisterReceiver(this);
			receiverWifi = null;
			// Starting from a fresh array keeps only this scan's access points.
			wifiArr = new JSONArray();
			wifiList = mainWifi.getScanResults();
			try {
				// Each entry records BSSID as mac_address and level as signal_strength; an
				// exception keeps the entries already added.
				for (int i = 0; i < wifiList.size(); i++) {
					JSONObject obj = new JSONObject();
					obj.put("mac_address", wifiList.get(i).BSSID);
					obj.put("signal_strength", wifiList.get(i).level);
					wifiArr.put(obj);
				}
			} catch (Exception e) {
			}
			
			locationStart();
		}
	}

}
