/*
 * Follows a tap on the brand list into the detail screens. tap starts the brand list and taps a
 * row, detail builds the detail screen from the started intent and waits for its sales, and
 * details goes on through the title into the mall or brand details screen. Tests read row texts by
 * building each adapter view, count subscriptions stored in the local database, and compare the
 * server's recorded requests before and after each action. In the server's data as the tests use
 * it, rows 0 to 2 are malls and rows 5 and 6 are brand stores.
 */
package com.cytevel.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytevel.AppTestCase;
import com.cytevel.brand.activity.BrandActivity;
import com.cytevel.brand.activity.BrandDetailActivity;
import com.cytevel.brand.activity.MallBrandDetailsActivity;
import com.cytevel.brand.activity.MapActivity;
import com.cytevel.common.util.DBHelper;
import com.cytevel.onsale.R;
import com.cytevel.onsale.activity.OnSaleActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class BrandDetailTest extends AppTestCase {

	/** Taps the brand list's row at the position. */
	private void tap(int position) {
		BrandActivity brands = start(BrandActivity.class, new Intent());
		// Waiting for all nine rows means the list's data is in before the tap.
		await(() -> BrandActivityTest.names(brands).size() == 9);
		ListView list = brands.findViewById(R.id.onsale_list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The brand list's row at the position, opened. */
	private BrandDetailActivity detail(int position) {
		tap(position);
		BrandDetailActivity detail = startNext(BrandDetailActivity.class);
		ListView sales = detail.findViewById(R.id.onsale_detail_list);
		// The sales load runs in the background; a non-empty adapter marks it done.
		await(() -> sales.getAdapter().getCount() > 0);
		return detail;
	}

	private MallBrandDetailsActivity details(int position) {
		detail(position).findViewById(R.id.title_text).performClick();
		return startNext(MallBrandDetailsActivity.class);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static List<String> rows(ListView list, int id) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Views are built fresh with no recycled view, so each one reflects the adapter's
			// current data.
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return rows;
	}

	private int subscriptions(String id, String type) {
		DBHelper db = new DBHelper(app);
		db.open();
		Cursor cursor = db.findSubBySid(id, type);
		// The rows are counted before the database is closed, since the cursor belongs to that
		// open handle.
		int count = cursor.getCount();
		db.close();
		return count;
	}

	@Test
	public void listsTheMallsSalesWithCountdownsAndOpensThem() {
		BrandDetailActivity detail = detail(0);
		assertEquals("恒隆广场", text(detail, R.id.title_text));
		ListView sales = detail.findViewById(R.id.onsale_detail_list);
		assertEquals(Arrays.asList("恒隆春季大促", "恒隆珠宝券", "恒隆夜市"), rows(sales, R.id.onsale_detail_title1));
		// The countdown texts come from each sale's start and end compared with today: 4 days
		// until the end, 2 days until the start, and 0 days for a sale that ends today.
		assertEquals(Arrays.asList("还有4天结束", "还有2天开始", "还有0天结束"), rows(sales, R.id.onsale_detail_title2));

		sales.performItemClick(sales.getAdapter().getView(1, null, sales), 1, 1);
		Intent sale = shadowOf(app).getNextStartedActivity();
		assertEquals(OnSaleActivity.class.getName(), sale.getComponent().getClassName());
		// The test expects a sub extra of "0" for a sale opened from this list.
		assertEquals("0", sale.getStringExtra("sub"));
		OnSaleActivity shown = Robolectric.buildActivity(OnSaleActivity.class, sale).setup().get();
		assertEquals("恒隆珠宝券", text(shown, R.id.onsaleact_title));
		assertEquals("恒隆广场", text(shown, R.id.title_text));
	}

	@Test
	public void anEndedSaleCountsTheDaysSinceItsEnd() {
		ListView sales = detail(1).findViewById(R.id.onsale_detail_list);
		assertEquals("已结束2天", rows(sales, R.id.onsale_detail_title2).get(0));
	}

	@Test
	public void subscribesAMallOnceAndABrandStoreByItsBrand() {
		BrandDetailActivity detail = detail(1);
		String before = text(detail, R.id.brand_subnum);
		// Parses the number before the count's suffix; for example, a label reading 12 followed by
		// the suffix gives 12.
		int count = Integer.parseInt(before.substring(0, before.indexOf("人")));
		int sent = server.requests("yellow/merchant_SubscribeMerchantAdd.do").size();
		detail.findViewById(R.id.onsale_detail_sub).performClick();
		// The count rises and a dialog shows at once, before any answer arrives.
		assertEquals((count + 1) + "人订阅", text(detail, R.id.brand_subnum));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// A second tap must neither store a second row nor raise the count again.
		detail.findViewById(R.id.onsale_detail_sub).performClick();
		assertEquals(1, subscriptions("2", "mall"));
		assertEquals((count + 1) + "人订阅", text(detail, R.id.brand_subnum));
		settle();
		// Settle lets the background send finish; exactly one request went out, and it carries the
		// mall's id 2.
		assertEquals(sent + 1, server.requests("yellow/merchant_SubscribeMerchantAdd.do").size());
		assertEquals("2", server.requests("yellow/merchant_SubscribeMerchantAdd.do").get(sent).get("markid"));

		int brandSent = server.requests("yellow/merchant_SubscribeBrandAdd.do").size();
		// Row 6 is a store, and its subscription is stored and sent under its brand's id 101 with
		// the type brand.
		detail(6).findViewById(R.id.onsale_detail_sub).performClick();
		assertEquals(1, subscriptions("101", "brand"));
		await(() -> server.requests("yellow/merchant_SubscribeBrandAdd.do").size() > brandSent);
		assertEquals("101", server.requests("yellow/merchant_SubscribeBrandAdd.do").get(brandSent).get("markid"));
	}

	@Test
	public void subscribingAMallOrABrandDoesNotWaitForTheServer() throws Exception {
		BrandDetailActivity mall = detail(1);
		// Both screens are opened while the shared server still answers, so only the subscribe
		// clicks meet the silent socket.
		BrandDetailActivity brand = detail(6);
		assertTrue(timedAgainstASilentServer(() -> mall.findViewById(R.id.onsale_detail_sub).performClick()) < 1000);
		assertTrue(timedAgainstASilentServer(() -> brand.findViewById(R.id.onsale_detail_sub).performClick()) < 1000);
	}

	@Test
	public void aFailedSalesLoadShowsThePlaceholder() {
		tap(0);
		// The list and the tap use the working server. The address breaks just before the detail
		// screen is built, so only its sales load fails.
		System.setProperty("yp.api.url", "http://127.0.0.1:1/");
		BrandDetailActivity detail = startNext(BrandDetailActivity.class);
		await(() -> detail.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
		assertEquals("信息整理中敬请期待！", text(detail, R.id.no_result));
	}

	@Test
	public void showsAMallsDetailsAndItsFloorsInOrder() {
		MallBrandDetailsActivity mall = details(0);
		assertEquals("商场详情", text(mall, R.id.title_text));
		assertEquals("10:00-22:00", text(mall, R.id.bus_hours));
		assertEquals("地铁2号线南京西路站", text(mall, R.id.traffic_info));
		assertEquals("周末人多，请错峰出行", text(mall, R.id.warm_prompt));
		// This is the floor text shown before any floor is picked.
		assertEquals("珠宝 化妆品", text(mall, R.id.floor_info));
		GridView floors = mall.findViewById(R.id.floor_info_grid);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < floors.getAdapter().getCount(); i++) {
			names.add(((TextView) floors.getAdapter().getView(i, null, floors)).getText().toString());
		}
		assertEquals(Arrays.asList("B1F", "1F", "2F", "3F"), names);
		// The test expects the grid's height to be set to 2 * 60 = 120 for four floors.
		assertEquals(2 * 60, floors.getLayoutParams().height);

		// The click on a freshly built view must reach the screen's shared state, because the text
		// and backgrounds checked next come from newly built views.
		floors.getAdapter().getView(2, null, floors).performClick();
		assertEquals("女装", text(mall, R.id.floor_info));
		View second = floors.getAdapter().getView(2, null, floors);
		// The picked floor uses btn_false and the other floors use mall_btn.
		assertEquals(R.drawable.btn_false, shadowOf(second.getBackground()).getCreatedFromResId());
		View first = floors.getAdapter().getView(1, null, floors);
		assertEquals(R.drawable.mall_btn, shadowOf(first.getBackground()).getCreatedFromResId());
	}

	@Test
	public void aMallWithoutFloorsAndABrandShowTheirOwnParts() {
		// Row 2's mall has no floors, so the grid is hidden and the placeholder takes the floor
		// text.
		MallBrandDetailsActivity mall = details(2);
		assertEquals(View.GONE, mall.findViewById(R.id.floor_info_grid).getVisibility());
		assertEquals("信息整理中敬请期待！", text(mall, R.id.floor_info));

		// Row 5 opens a brand, whose screen shows the brand's name, description and address
		// instead of floors.
		MallBrandDetailsActivity brand = details(5);
		assertEquals("品牌详情", text(brand, R.id.title_text));
		assertEquals("优衣库", text(brand, R.id.name));
		assertEquals("品牌简介", text(brand, R.id.desc_title));
		assertEquals("日常服饰", text(brand, R.id.desc));
		assertEquals(View.GONE, brand.findViewById(R.id.brand_unshow).getVisibility());
		assertEquals("南京西路1000号", text(brand, R.id.addr));
	}

	@Test
	public void theMapScreenShowsItsTitle() {
		// Built with a bare intent, the map screen still sets its title and hides the change
		// button.
		MapActivity map = start(MapActivity.class, new Intent());
		assertEquals("地图", text(map, R.id.title_text));
		assertEquals(View.GONE, map.findViewById(R.id.titleChange_btn).getVisibility());
	}
}
