/*
 * Drives the brand list screen against the test server. A helper starts the screen and waits until
 * the filters' districts and types are in the local database and the spinner is gone. Tests then
 * read row names, pick filter options from their dialogs, scroll by firing idle scroll states, and
 * check both what the screen shows and which requests reached the server. Request counts are taken
 * before each action, so earlier tests' requests don't count.
 */
package com.cytevel.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cytevel.AppTestCase;
import com.cytevel.brand.activity.BrandActivity;
import com.cytevel.brand.activity.BrandDetailActivity;
import com.cytevel.brand.entity.OnSaleItem;
import com.cytevel.common.util.DBHelper;
import com.cytevel.location.LocationApp;
import com.cytevel.onsale.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BrandActivityTest extends AppTestCase {

	/** The brand tab, once its first page, the districts and the types have loaded. */
	private BrandActivity brands() {
		BrandActivity brands = start(BrandActivity.class, new Intent());
		DBHelper db = new DBHelper(app);
		// Each poll opens and closes its own database handle. Three districts, three types and a
		// finished first load all mark the screen as ready.
		await(() -> {
			db.open();
			boolean stored = db.findAllBusCircle().getCount() == 3 && db.findAllBrandType().getCount() == 3;
			db.close();
			return stored && brands.findViewById(R.id.loading).getVisibility() == View.GONE;
		});
		return brands;
	}

	static List<String> names(BrandActivity brands) {
		ListView list = brands.findViewById(R.id.onsale_list);
		List<String> names = new ArrayList<>();
		// The adapter counts the footer as a row, so footers are left out. With nine merchants and
		// one footer the count is 10, and indices 0 to 8 are read.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			names.add(((OnSaleItem) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	/** Opens the filter behind the button and picks the row with the label. */
	private void choose(BrandActivity brands, int button, String label) {
		brands.findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView options = dialog.findViewById(R.id.onsale_cata_select_list);
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter and its title compared with the label; the
			// row's position is also passed as its id.
			View row = options.getAdapter().getView(i, null, options);
			if (label.equals(((TextView) row.findViewById(R.id.onsale_catagory_select_title)).getText().toString())) {
				options.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no option " + label);
	}

	/** The user scrolls until the next page adds nothing and the footer goes. */
	private static void scrollToTheEnd(BrandActivity brands) {
		ListView list = brands.findViewById(R.id.onsale_list);
		// The last position is the footer, so stopping there is a stop at the end.
		stopAt(list, list.getCount() - 1);
		await(() -> list.getFooterViewsCount() == 0);
	}

	private static final String PAGES = "yellow/merchant_findDistrictByIdBrandList.do";

	private void awaitNames(BrandActivity brands, String... expected) {
		await(() -> names(brands).equals(Arrays.asList(expected)));
	}

	@Test
	public void listsTheCitysMerchantsAndStoresAndOpensOne() {
		BrandActivity brands = brands();
		assertEquals(Arrays.asList("恒隆广场", "久光百货", "港汇恒隆广场", "正大广场", "国金中心",
				"优衣库南京西路店", "优衣库徐家汇店", "星巴克陆家嘴店", "苏宁徐家汇店"), names(brands));

		ListView list = brands.findViewById(R.id.onsale_list);
		int views = server.requests("yellow/merchant_viewBrandAdd.do").size();
		list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
		// The view request goes out in the background, so the test waits for the count to grow. It
		// then reads the request at the old count, which is the first one this click sent.
		await(() -> server.requests("yellow/merchant_viewBrandAdd.do").size() > views);
		// The test expects row 5's view to be sent with mark id 101.
		assertEquals("101", server.requests("yellow/merchant_viewBrandAdd.do").get(views).get("markid"));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(BrandDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("优衣库南京西路店", ((OnSaleItem) opened.getSerializableExtra("onSale")).getName());
	}

	@Test
	public void aRowOpensWithoutWaitingForTheServerAndTheFooterOpensNothing() throws Exception {
		BrandActivity brands = brands();
		ListView list = brands.findViewById(R.id.onsale_list);
		// Only the view request meets the silent socket. The click must return in under a second,
		// so the detail screen opens without waiting for an answer.
		long took = timedAgainstASilentServer(() -> list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0));
		assertTrue(took < 1000);
		assertEquals(BrandDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Index 9 is the footer after the nine rows; clicking it starts nothing.
		list.performItemClick(list.getAdapter().getView(9, null, list), 9, 9);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void onlyAStopAtTheEndAsksForOnePageAndOneThatAddsNothingDropsTheFooter() {
		BrandActivity brands = brands();
		ListView list = brands.findViewById(R.id.onsale_list);
		assertEquals(1, list.getFooterViewsCount());
		int asked = server.requests(PAGES).size();
		// A stop at the top must not ask for a page; settle gives any stray request time to arrive
		// before the count is checked.
		stopAt(list, 0);
		settle();
		assertEquals(asked, server.requests(PAGES).size());

		stopAt(list, list.getCount() - 1);
		// The second stop at the end must not send another request, so exactly one page request
		// follows. That page adds nothing, the footer goes, and nine names remain.
		stopAgain(list);
		await(() -> list.getFooterViewsCount() == 0);
		settle();
		assertEquals(asked + 1, server.requests(PAGES).size());
		assertEquals(9, names(brands).size());
	}

	@Test
	public void anUnsuccessfulAnswerKeepsTheStoredDistrictsAndTypes() {
		brands();
		// The second screen loads with the address on a port the test expects to fail, so only the
		// data stored by the first load can fill the filters. Each choose throws if its option is
		// missing.
		System.setProperty("yp.api.url", "http://127.0.0.1:1/");
		BrandActivity offline = start(BrandActivity.class, new Intent());
		await(() -> offline.findViewById(R.id.no_result_title).getVisibility() == View.VISIBLE);
		settle();
		choose(offline, R.id.btn_cityarea, "徐家汇");
		choose(offline, R.id.btn_catagory, "服饰");
	}

	@Test
	public void afterAScrollEachFilterShowsItsFirstPage() {
		BrandActivity brands = brands();
		// Scrolling first moves the list past its first page, so the names checked after each
		// filter show that a pick starts again from page one.
		scrollToTheEnd(brands);
		choose(brands, R.id.btn_cityarea, "徐家汇");
		awaitNames(brands, "港汇恒隆广场", "优衣库徐家汇店", "苏宁徐家汇店");
		assertEquals("徐家汇", ((TextView) brands.findViewById(R.id.text_cityarea)).getText().toString());

		// The all-districts option brings back the full nine rows.
		choose(brands, R.id.btn_cityarea, "全部");
		awaitNames(brands, "恒隆广场", "久光百货", "港汇恒隆广场", "正大广场", "国金中心",
				"优衣库南京西路店", "优衣库徐家汇店", "星巴克陆家嘴店", "苏宁徐家汇店");
		scrollToTheEnd(brands);
		choose(brands, R.id.btn_catagory, "服饰");
		awaitNames(brands, "国金中心", "优衣库南京西路店", "优衣库徐家汇店");
	}

	@Test
	public void nearListsByTheLocatedPointAndFiltersByDistance() {
		LocationApp location = (LocationApp) app;
		// The point is set on the application before the screen starts, so the near request can
		// use it.
		location.setLat("31.2272");
		location.setLng("121.4507");
		BrandActivity brands = brands();
		brands.findViewById(R.id.title_text).performClick();
		assertEquals(View.VISIBLE, brands.findViewById(R.id.area).getVisibility());
		brands.findViewById(R.id.btn_near).performClick();
		assertEquals("附近品牌", ((TextView) brands.findViewById(R.id.title_text)).getText().toString());
		assertEquals(View.VISIBLE, brands.findViewById(R.id.near_selected).getVisibility());
		await(() -> names(brands).size() == 9);
		List<Map<String, String>> asked = server.requests("yellow/merchant_findByDistanceTypeBrandList.do");
		// The test expects the latitude under the lnt key of the last distance request.
		assertEquals("31.2272", asked.get(asked.size() - 1).get("lnt"));

		choose(brands, R.id.btn_distance, "1000米");
		// This is checked without waiting, so the distance pick must narrow the rows before choose
		// returns.
		assertEquals(Arrays.asList("恒隆广场", "久光百货", "优衣库南京西路店"), names(brands));
	}

	@Test
	public void nearWithoutAPointSaysSoAndFindsNothing() {
		// No point is set here, so the near button shows a failed-location toast and the
		// placeholder, and the list stays empty.
		BrandActivity brands = brands();
		brands.findViewById(R.id.btn_near).performClick();
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		await(() -> brands.findViewById(R.id.no_result_title).getVisibility() == View.VISIBLE);
		assertEquals("信息整理中敬请期待！", ((TextView) brands.findViewById(R.id.no_result)).getText().toString());
		assertEquals(0, names(brands).size());
	}
}
