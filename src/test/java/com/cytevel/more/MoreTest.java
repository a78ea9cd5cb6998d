/*
 * Covers the screens reached from MoreActivity. Subscriptions and downloaded coupons written
 * through DBHelper are listed with the latest save first. They are deleted row by row from both
 * the list and the database, and an empty message replaces the list when none remain. A coupon
 * title opens its detail with the image URL as the view tag. The update row leads to a version
 * dialog, and the about screen shows the app version.
 */
package com.cytevel.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cytevel.AppTestCase;
import com.cytevel.common.util.DBHelper;
import com.cytevel.more.activity.AboutUsActivity;
import com.cytevel.more.activity.CouponDetailActivity;
import com.cytevel.more.activity.DownCouponActivity;
import com.cytevel.more.activity.MoreActivity;
import com.cytevel.more.activity.SubListActivity;
import com.cytevel.onsale.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MoreTest extends AppTestCase {

	/**
	 * Clicks one row of a fresh MoreActivity, then takes the activity that the click started from
	 * startNext.
	 */
	private <T extends Activity> T open(int row, Class<T> type) {
		start(MoreActivity.class, new Intent()).findViewById(row).performClick();
		return startNext(type);
	}

	private static List<String> titles(ListView list, int id) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return titles;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void listsAndDeletesSubscriptions() {
		// The database is opened only for writing and is closed before the screen reads it.
		DBHelper db = new DBHelper(app);
		db.open();
		db.saveSub("1", "恒隆广场", "http://img.example/img/mall.png", "mall");
		db.saveSub("101", "优衣库", "http://img.example/img/brand.png", "brand");
		db.close();
		SubListActivity subs = open(R.id.more_sub_manager, SubListActivity.class);
		ListView list = subs.findViewById(R.id.sub_list);
		// The mall is saved before the brand but shown after it, so the latest save is on top.
		assertEquals(Arrays.asList("优衣库", "恒隆广场"), titles(list, R.id.sub_list_title));

		// Deleting the top row removes the brand from the database and keeps the mall, as the two
		// lookups below show.
		list.getAdapter().getView(0, null, list).findViewById(R.id.sub_list_btn).performClick();
		assertEquals(Arrays.asList("恒隆广场"), titles(list, R.id.sub_list_title));
		db.open();
		assertEquals(0, db.findSubBySid("101", "brand").getCount());
		assertEquals(1, db.findSubBySid("1", "mall").getCount());
		db.close();
		list.getAdapter().getView(0, null, list).findViewById(R.id.sub_list_btn).performClick();
		// With the last row gone, the empty title becomes visible and shows the no-subscription
		// text.
		assertEquals(View.VISIBLE, subs.findViewById(R.id.no_result_title).getVisibility());
		assertEquals("暂无订阅信息", text(subs, R.id.no_result));
	}

	@Test
	public void listsOpensAndDeletesCoupons() {
		DBHelper db = new DBHelper(app);
		db.open();
		db.saveCoupon("http://img.example/img/sale.png", "恒隆珠宝券");
		db.saveCoupon("http://img.example/img/hot.png", "港汇美食券");
		db.close();
		DownCouponActivity coupons = open(R.id.more_down_manager, DownCouponActivity.class);
		ListView list = coupons.findViewById(R.id.down_list);
		assertEquals(Arrays.asList("港汇美食券", "恒隆珠宝券"), titles(list, R.id.down_list_title));

		// Row 1 is the coupon saved first, so its detail must carry the first image URL.
		list.getAdapter().getView(1, null, list).findViewById(R.id.down_list_title).performClick();
		CouponDetailActivity detail = startNext(CouponDetailActivity.class);
		assertEquals("http://img.example/img/sale.png", detail.findViewById(R.id.downcoupon_detail_img).getTag());

		list.getAdapter().getView(0, null, list).findViewById(R.id.down_list_btn).performClick();
		assertEquals(Arrays.asList("恒隆珠宝券"), titles(list, R.id.down_list_title));
		db.open();
		assertEquals(1, db.findAllCoupon().getCount());
		db.close();
		list.getAdapter().getView(0, null, list).findViewById(R.id.down_list_btn).performClick();
		assertEquals("暂无优惠券信息", text(coupons, R.id.no_result));
	}

	@Test
	public void checksForAnUpdateAndShowsTheAppsVersion() {
		start(MoreActivity.class, new Intent()).findViewById(R.id.more_update_apk).performClick();
		// The dialog is awaited, because the update check is not required to answer during the
		// click.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("版本更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		AboutUsActivity about = open(R.id.more_aboutus, AboutUsActivity.class);
		assertTrue(text(about, R.id.apkversion).contains("1.0"));
	}
}
