/*
 * Exercises the mall list screen against the test server. The first page shows ten sales. A row
 * click records a view through merchant_viewMerchantAdd.do and opens OnSaleActivity with the sale
 * and mall as serializable extras. Paging asks for another page only when the list stops at its
 * last row, and it ends once a page adds nothing. The title toggles a choice panel whose around
 * entry lists sales near LocationApp's point. The go button routes to an installed map app and can
 * remember that choice in the mapInfo preferences.
 */
package com.cytevel.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cytevel.AppTestCase;
import com.cytevel.location.LocationApp;
import com.cytevel.mall.activity.MallActivity;
import com.cytevel.onsale.R;
import com.cytevel.onsale.activity.OnSaleActivity;
import com.ralbetro.client.yellowpage.entity.Mall;
import com.ralbetro.client.yellowpage.entity.SaleInfo;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MallActivityTest extends AppTestCase {

	/**
	 * The loading view turning GONE is taken as the sign that the first page has arrived, and
	 * every test starts from that point.
	 */
	private MallActivity mall() {
		MallActivity mall = start(MallActivity.class, new Intent());
		await(() -> mall.findViewById(R.id.loading).getVisibility() == View.GONE);
		return mall;
	}

	private static ListView list(MallActivity mall) {
		return mall.findViewById(R.id.listview);
	}

	/**
	 * The footer is the load-more row, so it is subtracted to count sales only.
	 */
	private static int rows(MallActivity mall) {
		ListView list = list(mall);
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static final String PAGES = "yellow/merchant_findByProvinceAllSaleInfoListMerchant.do";

	/**
	 * Stops on the last adapter position, which is the footer while one is shown; only a stop
	 * there should ask for a page.
	 */
	private static void stopAtTheEnd(MallActivity mall) {
		stopAt(list(mall), list(mall).getCount() - 1);
	}

	@Test
	public void pagesTheCitysSalesAndOpensASaleWithoutWaitingForTheServer() throws Exception {
		MallActivity mall = mall();
		assertEquals(10, rows(mall));
		ListView list = list(mall);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("恒隆广场", ((TextView) first.findViewById(R.id.mall_name)).getText().toString());
		assertEquals("恒隆春季大促", ((TextView) first.findViewById(R.id.mall_onsale_title)).getText().toString());

		int views = server.requests("yellow/merchant_viewMerchantAdd.do").size();
		list.performItemClick(first, 0, 0);
		await(() -> server.requests("yellow/merchant_viewMerchantAdd.do").size() > views);
		assertEquals("1", server.requests("yellow/merchant_viewMerchantAdd.do").get(views).get("markid"));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(OnSaleActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("恒隆春季大促", ((SaleInfo) opened.getSerializableExtra("saleActInfo")).getTitle());
		assertEquals("恒隆广场", ((Mall) opened.getSerializableExtra("mall")).getName());

		// A second click must open the sale within a second even when the server stays silent, so
		// opening the sale cannot wait on the view-recording request.
		assertTrue(timedAgainstASilentServer(() -> list.performItemClick(first, 0, 0)) < 1000);
	}

	@Test
	public void onlyAStopAtTheEndAsksForOnePageUntilOneAddsNothing() {
		MallActivity mall = mall();
		int asked = server.requests(PAGES).size();
		// A stop on row 0 must not request a page.
		stopAt(list(mall), 0);
		settle();
		assertEquals(asked, server.requests(PAGES).size());
		// The stop at the end followed by stopAgain fetches page 2, which adds an eleventh row and
		// keeps the footer. The next stop fetches page 3, which adds nothing and removes the
		// footer, and a further stop asks for nothing. That makes two requests, with pageIndex 3
		// last.
		stopAtTheEnd(mall);
		stopAgain(list(mall));
		await(() -> rows(mall) == 11);
		assertEquals(1, list(mall).getFooterViewsCount());
		stopAtTheEnd(mall);
		await(() -> list(mall).getFooterViewsCount() == 0);
		stopAtTheEnd(mall);
		settle();
		assertEquals(11, rows(mall));
		List<Map<String, String>> pages = server.requests(PAGES);
		assertEquals(asked + 2, pages.size());
		assertEquals("3", pages.get(pages.size() - 1).get("pageIndex"));
	}

	@Test
	public void theTitleTogglesTheChoiceAndAroundListsTheNearestSales() {
		// The application object is the LocationApp, so the point set here is the one the around
		// mode has to use.
		LocationApp location = (LocationApp) app;
		location.setLat("31.2360");
		location.setLng("121.5020");
		MallActivity mall = mall();
		View choice = mall.findViewById(R.id.allcity_layout);
		mall.findViewById(R.id.title_text).performClick();
		assertEquals(View.VISIBLE, choice.getVisibility());

		mall.findViewById(R.id.around).performClick();
		assertEquals(View.GONE, choice.getVisibility());
		assertEquals("附近商家", ((TextView) mall.findViewById(R.id.title_text)).getText().toString());
		await(() -> rows(mall) > 0);
		ListView list = list(mall);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("国金会员券", ((SaleInfo) opened.getSerializableExtra("saleActInfo")).getTitle());
		assertEquals("国金中心", ((Mall) opened.getSerializableExtra("mall")).getName());
		// The around list does not page, so a stop at its end sends no further request.
		int asked = server.requests(PAGES).size();
		stopAtTheEnd(mall);
		settle();
		assertEquals(asked, server.requests(PAGES).size());

		mall.findViewById(R.id.title_text).performClick();
		assertEquals(View.VISIBLE, choice.getVisibility());
		mall.findViewById(R.id.title_text).performClick();
		assertEquals(View.GONE, choice.getVisibility());
		// Switching back to all city brings the load-more footer back.
		mall.findViewById(R.id.allcity).performClick();
		assertEquals(1, list.getFooterViewsCount());
	}

	@Test
	public void goOffersTheInstalledMapsAndRemembersTheChoice() {
		// Installing a package with this name makes exactly one map app available to the chooser.
		PackageInfo map = new PackageInfo();
		map.packageName = "com.autonavi.minimap";
		shadowOf(app.getPackageManager()).installPackage(map);
		MallActivity mall = mall();
		ListView list = list(mall);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.mall_go).performClick();
		((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.map_check)).setChecked(true);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		row.findViewById(R.id.mall_go).performClick();
		ListView offered = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.map_list);
		offered.performItemClick(offered.getAdapter().getView(0, null, offered), 0, 0);
		shadowOf(app).getNextStartedActivity();
		ShadowAlertDialog.reset();
		row.findViewById(R.id.mall_go).performClick();

		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("使用以下方式打开", shadowOf(chooser).getTitle().toString());
		ListView maps = chooser.findViewById(R.id.map_list);
		assertEquals(1, maps.getAdapter().getCount());
		((CheckBox) chooser.findViewById(R.id.map_check)).setChecked(true);
		maps.performItemClick(maps.getAdapter().getView(0, null, maps), 0, 0);
		Intent geo = shadowOf(app).getNextStartedActivity();
		// The intent carries a geo URI with the mall's coordinates and its encoded name as the
		// query, and it is addressed to the chosen package.
		assertEquals("geo:31.2272,121.4507?q=" + Uri.encode("恒隆广场"), geo.getData().toString());
		assertEquals("com.autonavi.minimap", geo.getPackage());

		ShadowAlertDialog.reset();
		row.findViewById(R.id.mall_go).performClick();
		// Once the choice is stored, go starts the map directly and shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("com.autonavi.minimap", shadowOf(app).getNextStartedActivity().getPackage());
	}

	@Test
	public void aRememberedMapThatIsGoneIsForgottenAndTheChooserOffered() {
		app.getSharedPreferences("mapInfo", Context.MODE_PRIVATE).edit().putString("packageName", "com.autonavi.minimap").commit();
		// With checkActivities on, starting an intent that no activity resolves fails, so the
		// stored package counts as gone. The screen must then clear the stored name and show the
		// chooser.
		shadowOf(app).checkActivities(true);
		MallActivity mall = mall();
		ListView list = list(mall);
		list.getAdapter().getView(0, null, list).findViewById(R.id.mall_go).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(app.getSharedPreferences("mapInfo", Context.MODE_PRIVATE).getString("packageName", null));
	}

	@Test
	public void withoutInstalledMapsTheChooserSaysSo() {
		MallActivity mall = mall();
		ListView list = list(mall);
		list.getAdapter().getView(0, null, list).findViewById(R.id.mall_go).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(chooser.isShowing());
		// The nomap view is shown inside the chooser when no map app is installed.
		assertEquals(View.VISIBLE, chooser.findViewById(R.id.nomap).getVisibility());
	}
}
