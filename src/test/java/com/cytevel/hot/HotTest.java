/*
 * Drives the hot screen's gallery and the hot detail screen against the test server. The hot
 * helper starts the screen and waits for its loading view to go. detail selects a gallery item,
 * waits for the selection to fill the title, clicks it and builds the detail screen from the
 * started intent. Tests then check what each kind of sale shows, the buy counter, and the coupon
 * flow, reading back both the stored row and the server request.
 */
package com.cytevel.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytevel.AppTestCase;
import com.cytevel.common.util.DBHelper;
import com.cytevel.hot.activity.HotActivity;
import com.cytevel.hot.activity.HotDetailActivity;
import com.cytevel.hot.view.GalleryFlow;
import com.cytevel.onsale.R;
import com.ralbetro.client.yellowpage.entity.SaleInfo;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HotTest extends AppTestCase {

	private HotActivity hot() {
		HotActivity hot = start(HotActivity.class, new Intent());
		// The loading view going away marks the end of the first hot-items load.
		await(() -> hot.findViewById(R.id.loading).getVisibility() == View.GONE);
		return hot;
	}

	/** Opens the hot item at the position, as a tap on the gallery does. */
	private HotDetailActivity detail(int position) {
		HotActivity hot = hot();
		GalleryFlow gallery = hot.findViewById(R.id.gallery_flow);
		gallery.setSelection(position);
		// The title fills once the selection callback runs, so the click goes to a gallery that
		// has settled.
		await(() -> ((TextView) hot.findViewById(R.id.hot_type)).getText().length() > 0);
		gallery.performItemClick(gallery.getSelectedView(), position, position);
		return startNext(HotDetailActivity.class);
	}

	private String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void loadsTheHotItemsShowsTheSelectedTitleAndOffersTheUpdate() {
		HotActivity hot = hot();
		GalleryFlow gallery = hot.findViewById(R.id.gallery_flow);
		assertEquals(3, gallery.getAdapter().getCount());
		gallery.setSelection(1);
		await(() -> "恒隆珠宝券".equals(text(hot, R.id.hot_type)));
		assertEquals(View.VISIBLE, hot.findViewById(R.id.hot_type).getVisibility());
		// The update dialog comes separately from the item load, so it is awaited on its own.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("版本更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		gallery.performItemClick(gallery.getSelectedView(), 1, 1);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(HotDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The test expects a sync extra of "0" when an item is opened from the gallery.
		assertEquals("0", opened.getStringExtra("sync"));

		// A null view still opens item 2, so the click handler uses only the position.
		gallery.performItemClick(null, 2, 2);
		assertEquals("港汇美食券", ((SaleInfo) shadowOf(app).getNextStartedActivity().getSerializableExtra("saleInfo")).getTitle());
	}

	@Test
	public void withoutTheServerTheHotItemsAndTheMerchantsSaleSaySo() {
		// With the address on a port the test expects to fail, the hot load ends and shows the
		// placeholder text as a toast.
		System.setProperty("yp.api.url", "http://127.0.0.1:1/");
		HotActivity hot = start(HotActivity.class, new Intent());
		await(() -> hot.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals("信息整理中敬请期待！", ShadowToast.getTextOfLatestToast());

		// The reset means the next await can only match a toast from the detail screen.
		ShadowToast.reset();
		// Started with only a mall id, the detail screen fetches the merchant's sale itself; here
		// that fetch fails too.
		start(HotDetailActivity.class, new Intent().putExtra("mallId", "2"));
		await(() -> "信息整理中敬请期待！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aBuySaleShowsTheCounterThatStopsAtZero() {
		HotDetailActivity detail = detail(0);
		assertEquals("恒隆春季大促", text(detail, R.id.hot_title));
		assertEquals("来源：恒隆广场", text(detail, R.id.hot_source));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.coupons_buy).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.download).getVisibility());
		View add = detail.findViewById(R.id.add);
		View del = detail.findViewById(R.id.del);
		EditText count = detail.findViewById(R.id.text_buynum);
		add.performClick();
		add.performClick();
		// Two adds from the start give 2.
		assertEquals("2", count.getText().toString());
		del.performClick();
		del.performClick();
		del.performClick();
		// Three removes from 2 stop at 0 instead of going negative.
		assertEquals("0", count.getText().toString());
	}

	@Test
	public void aCouponSaleSavesTheCouponAndSendsThePhoneNumber() {
		HotDetailActivity detail = detail(1);
		assertEquals(View.GONE, detail.findViewById(R.id.coupons_buy).getVisibility());
		// A coupon sale hides the buy panel and shows the watermark.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.img_watermark).getVisibility());
		int sent = server.requests("yellow/merchant_addUserInfo.do").size();
		detail.findViewById(R.id.download).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.downcoupon_phoneno)).setText("13800138000");
		dialog.findViewById(R.id.downcoupon_sub).performClick();
		// The dialog closes on submit, before any answer arrives.
		assertTrue(!dialog.isShowing());

		// The coupon is stored after the server answers, so the test waits for the row.
		await(() -> coupons() == 1);
		Map<String, String> request = server.requests("yellow/merchant_addUserInfo.do").get(sent);
		assertEquals("13800138000", request.get("mobile"));
		DBHelper db = new DBHelper(app);
		db.open();
		Cursor coupons = db.findAllCoupon();
		assertTrue(coupons.moveToNext());
		// Column 2 holds the sale's title and column 1 holds its image URL.
		assertEquals("恒隆珠宝券", coupons.getString(2));
		assertEquals("http://img.example/img/sale.png", coupons.getString(1));
		db.close();
	}

	private int coupons() {
		DBHelper db = new DBHelper(app);
		db.open();
		int count = db.findAllCoupon().getCount();
		db.close();
		return count;
	}

	@Test
	public void aCouponIsAskedForWithoutWaitingAndKeptOnlyWhenTheServerTakesIt() throws Exception {
		HotDetailActivity detail = detail(1);
		detail.findViewById(R.id.download).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.downcoupon_phoneno)).setText("13800138000");
		// The submit must return in under a second while its request sits unanswered on the silent
		// socket.
		assertTrue(timedAgainstASilentServer(() -> dialog.findViewById(R.id.downcoupon_sub).performClick()) < 1000);
		settle();
		// The socket closed without ever answering, so no coupon is kept.
		assertEquals(0, coupons());
	}

	@Test
	public void withoutSyncFetchesTheMerchantsFirstSale() {
		HotDetailActivity detail = start(HotDetailActivity.class, new Intent().putExtra("mallId", "2"));
		// The wait on the title covers the fetch; by then the source and address are expected to
		// be set as well.
		await(() -> "久光周年庆".equals(text(detail, R.id.hot_title)));
		assertEquals("久光百货", text(detail, R.id.hot_source));
		assertEquals("南京西路1618号", text(detail, R.id.hot_addr));
	}
}
