/*
 * Drives LocationActivity through Robolectric with a request intent carrying a key and a type, and
 * checks the result it returns. A shadowed last-known network fix becomes a 200 result with
 * coordinates, address and province and city codes. With no fix, the result is 500 once the
 * timeout extra runs out. A recent cached fix in shared preferences answers at once when it falls
 * inside the lazyTime extra, and a wrong key finishes the activity with a toast. With wifi on and
 * type 2, the activity holds one scan receiver only while resumed. CityCodeUtil's
 * province:code:city:code strings are checked on their own.
 */
package com.cytevel.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.cytevel.AppTestCase;
import com.ralbetro.location.CityCodeUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LocationActivityTest extends AppTestCase {

	/**
	 * Builds the request every test starts from, with type "1". The wifi test puts "type" again as
	 * "2", which replaces this value because extras are keyed.
	 */
	private static Intent ask(String key) {
		return new Intent().putExtra("key", key).putExtra("type", "1");
	}

	/**
	 * setup() runs create, start and resume, so anything the activity decides in those callbacks
	 * is already visible on return, such as finishing at once on a cached fix or a bad key.
	 */
	private LocationActivity locate(Intent intent) {
		return Robolectric.buildActivity(LocationActivity.class, intent.setClass(app, LocationActivity.class))
				.setup().get();
	}

	@Test
	public void returnsThePointWithItsAddressAndCodes() {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		// Only the network provider is given a fix, so the returned point can only come from it.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		LocationActivity location = locate(ask("YOUR_LOCATION_API_KEY"));
		await(location::isFinishing);
		assertEquals(200, shadowOf(location).getResultCode());
		Intent result = shadowOf(location).getResultIntent();
		assertEquals("31.2304", result.getStringExtra("lat"));
		assertEquals("121.4737", result.getStringExtra("lng"));
		assertEquals("上海市黄浦区南京东路", result.getStringExtra("address"));
		assertEquals("上海市", result.getStringExtra("areaName"));
		assertEquals("310000", result.getStringExtra("areaCode"));
		assertEquals("上海市", result.getStringExtra("cityName"));
		assertEquals("310100", result.getStringExtra("cityCode"));
	}

	@Test
	public void withoutAFixAnswers500AtTheTimeout() {
		// The test treats the timeout of 2 as seconds: the activity is still open after 1900 ms of
		// idled main-looper time and finished by 2100 ms.
		LocationActivity location = locate(ask("YOUR_LOCATION_API_KEY").putExtra("timeout", 2));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertTrue(!location.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(location.isFinishing());
		assertEquals(500, shadowOf(location).getResultCode());
	}

	@Test
	public void answersWithTheCachedFixWithinLazyTime() {
		// Seeds a cache that is 30 seconds old. With lazyTime 60 that is inside the window, so the
		// activity finishes during setup without waiting for a fix. Only lat and cityCode are
		// stored, and lat is the value checked.
		app.getSharedPreferences("com.welnelio.api.location", Context.MODE_PRIVATE).edit()
				.putString("lat", "31.1954").putString("cityCode", "310100")
				.putLong("timeStamp", System.currentTimeMillis() - 30000).commit();
		LocationActivity location = locate(ask("YOUR_LOCATION_API_KEY").putExtra("lazyTime", 60));
		assertTrue(location.isFinishing());
		assertEquals(200, shadowOf(location).getResultCode());
		assertEquals("31.1954", shadowOf(location).getResultIntent().getStringExtra("lat"));
	}

	@Test
	public void withWifiOnAwaitsOneScanWhileShown() {
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		ActivityController<LocationActivity> location = Robolectric.buildActivity(LocationActivity.class,
				ask("YOUR_LOCATION_API_KEY").putExtra("type", "2").setClass(app, LocationActivity.class)).setup();
		// There must be one scan-result receiver after resume, none after pause, one again after
		// resume, and none once a scan broadcast has been handled on the main looper.
		assertEquals(1, scanReceivers());
		location.pause();
		assertEquals(0, scanReceivers());
		location.resume();
		assertEquals(1, scanReceivers());
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, scanReceivers());
	}

	@Test
	public void refusesAWrongKey() {
		LocationActivity location = locate(ask("another key"));
		assertTrue(location.isFinishing());
		assertEquals("参数不正确！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cityCodesNameTheProvinceAndItsCity() {
		assertEquals("上海市:310000:上海市:310100", CityCodeUtil.getProvinceCode("上海市", "上海市"));
		assertEquals("广东省:440000:深圳市:440300", CityCodeUtil.getProvinceCode("广东", "深圳"));
		// A city the table does not pair with the province still yields the province part alone.
		// The short name "广东" above resolves to the full province name.
		assertEquals("广东省:440000", CityCodeUtil.getProvinceCode("广东省", "东莞市"));
		assertEquals("广东省:440000", CityCodeUtil.getProvinceCode("广东省", ""));
		// An empty or unknown province yields an empty string, whatever the city.
		assertEquals("", CityCodeUtil.getProvinceCode("", "上海市"));
		assertEquals("", CityCodeUtil.getProvinceCode("Atlantis", "上海市"));
	}
}
