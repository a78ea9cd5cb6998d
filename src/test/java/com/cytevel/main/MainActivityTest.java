/*
 * Checks MainActivity both as a tab host and as the trigger for locating the device. Five tabs are
 * matched by tag to their activity classes. The mall tab opens by default, or the tab named by the
 * index extra opens instead, and each tab icon switches between its click and unclick drawable as
 * the current tab changes. Back opens a confirm dialog instead of finishing. With wifi off,
 * locating uses the network or GPS last-known fix at once; with wifi on, it waits for a scan
 * broadcast. The point lands on LocationApp and in shared preferences, and the mall and brand near
 * modes send it to the server.
 */
package com.cytevel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cytevel.AppTestCase;
import com.cytevel.brand.activity.BrandActivity;
import com.cytevel.hot.activity.HotActivity;
import com.cytevel.location.LocationApp;
import com.cytevel.main.activity.MainActivity;
import com.cytevel.mall.activity.MallActivity;
import com.cytevel.more.activity.MoreActivity;
import com.cytevel.onsale.R;
import com.cytevel.twodimcode.activity.TwoDimCodeActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTestCase {

	/**
	 * Reads which drawable resource the tab's icon view was created from, so icon state can be
	 * compared with R.drawable ids.
	 */
	private int icon(TabHost tabs, int index) {
		ImageView icon = tabs.getTabWidget().getChildAt(index).findViewById(R.id.my_icon);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Sets the shadowed last-known location for one provider only; other providers stay without a
	 * fix.
	 */
	private void fix(String provider, double lat, double lng) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lng);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(provider, location);
	}

	private void wifi(boolean enabled) {
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(enabled);
	}

	@Test
	public void buildsFiveTabsOpensTheMallTabAndSwapsIconsOnChange() {
		// Wifi is off so that locating does not wait for a scan broadcast, which
		// withWifiOnLocatesWhenTheScanArrives shows it otherwise does.
		wifi(false);
		MainActivity main = start(MainActivity.class, new Intent());
		TabHost tabs = main.getTabHost();
		String[] tags = { "hot", "mall", "onsale", "twodimcode", "more" };
		Class<?>[] screens = { HotActivity.class, MallActivity.class, BrandActivity.class,
				TwoDimCodeActivity.class, MoreActivity.class };
		for (int i = 0; i < tags.length; i++) {
			assertEquals(screens[i].getName(), shadowOf(shadowOf(tabs).getSpecByTag(tags[i]))
					.getContentAsIntent().getComponent().getClassName());
		}
		// With no index extra, tab 1, the mall tab, is current, and only its icon is in the click
		// state.
		assertEquals(1, tabs.getCurrentTab());
		assertEquals(R.drawable.tab_icon_hot_unclick, icon(tabs, 0));
		assertEquals(R.drawable.tab_icon_mall_click, icon(tabs, 1));

		tabs.setCurrentTab(4);
		assertEquals(R.drawable.tab_icon_mall_unclick, icon(tabs, 1));
		assertEquals(R.drawable.tab_icon_more_click, icon(tabs, 4));
	}

	@Test
	public void opensTheIndexExtrasTab() {
		wifi(false);
		TabHost tabs = start(MainActivity.class, new Intent().putExtra("index", 3)).getTabHost();
		assertEquals(3, tabs.getCurrentTab());
		assertEquals(R.drawable.tab_icon_twodimensionalcode_click, icon(tabs, 3));
		assertEquals(R.drawable.tab_icon_mall_unclick, icon(tabs, 1));
	}

	@Test
	public void backAsksBeforeQuitting() {
		wifi(false);
		MainActivity main = start(MainActivity.class, new Intent());
		// onKeyDown must report the back key as consumed and leave the activity running while the
		// quit dialog is showing.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定要退出吗？", shadowOf(dialog).getMessage().toString());
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertTrue(!main.isFinishing());
	}

	@Test
	public void locatesAtOnceWithWifiOffAndTheMallAndBrandTabsNearModesUseThePoint() {
		wifi(false);
		fix(LocationManager.NETWORK_PROVIDER, 31.2304, 121.4737);
		MainActivity main = start(MainActivity.class, new Intent());
		// A tab spec holds only an intent, so the mall screen is built separately from that intent
		// in order to exercise its near mode.
		Intent mallTab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("mall")).getContentAsIntent();
		MallActivity mall = Robolectric.buildActivity(MallActivity.class, mallTab).setup().get();
		LocationApp location = (LocationApp) main.getApplication();
		// The point is not required to be set by the end of setup, so the test waits for
		// LocationApp to carry a latitude before reading it.
		await(() -> location.getLat() != null);
		assertEquals("31.2304", location.getLat());
		assertEquals("121.4737", location.getLng());
		SharedPreferences stored = app.getSharedPreferences("com.welnelio.api.location", 0);
		assertEquals("上海市黄浦区南京东路", stored.getString("address", null));
		assertEquals("310100", stored.getString("cityCode", null));

		mall.findViewById(R.id.around).performClick();
		ListView sales = mall.findViewById(R.id.listview);
		await(() -> sales.getAdapter().getCount() > sales.getFooterViewsCount());
		// The near request sends the latitude under the parameter lnt and the longitude under lng.
		// The last recorded request is the one the click caused.
		List<Map<String, String>> near = server.requests("yellow/merchant_findByDistanceMerchantList.do");
		assertEquals("31.2304", near.get(near.size() - 1).get("lnt"));
		assertEquals("121.4737", near.get(near.size() - 1).get("lng"));
		View nearest = sales.getAdapter().getView(0, null, sales);
		assertEquals("恒隆广场", ((TextView) nearest.findViewById(R.id.mall_name)).getText().toString());

		Intent onsale = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("onsale")).getContentAsIntent();
		BrandActivity brands = Robolectric.buildActivity(BrandActivity.class, onsale).setup().get();
		String brandsNear = "yellow/merchant_findByDistanceTypeBrandList.do";
		// Counting requests before the click lets the test pick out, by index, exactly the request
		// the near button sent.
		int before = server.requests(brandsNear).size();
		brands.findViewById(R.id.btn_near).performClick();
		await(() -> server.requests(brandsNear).size() > before);
		assertEquals("31.2304", server.requests(brandsNear).get(before).get("lnt"));
		assertEquals("121.4737", server.requests(brandsNear).get(before).get("lng"));
	}

	@Test
	public void convertsAGpsFixThroughGeoPoint() {
		wifi(false);
		fix(LocationManager.GPS_PROVIDER, 31.225, 121.448);
		LocationApp location = (LocationApp) start(MainActivity.class, new Intent()).getApplication();
		await(() -> location.getLat() != null);
		assertEquals("31.225", location.getLat());
		assertEquals("121.448", location.getLng());
	}

	@Test
	public void withWifiOnLocatesWhenTheScanArrives() {
		wifi(true);
		fix(LocationManager.NETWORK_PROVIDER, 31.2304, 121.4737);
		LocationApp location = (LocationApp) start(MainActivity.class, new Intent()).getApplication();
		// With wifi on and no scan yet, no point is set even though a network fix exists.
		settle();
		assertNull(location.getLat());
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		await(() -> location.getLat() != null);
		assertEquals("31.2304", location.getLat());
		// Handling the scan also unregisters its receiver. Building a second MainActivity and
		// destroying it must likewise leave no receiver registered.
		assertEquals(0, scanReceivers());

		Robolectric.buildActivity(MainActivity.class, new Intent()).setup().destroy();
		assertEquals(0, scanReceivers());
	}
}
