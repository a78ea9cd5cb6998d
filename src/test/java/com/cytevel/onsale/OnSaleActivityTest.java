/*
 * Drives the mall list into its first sale under Robolectric and checks what the sale screen
 * shows, how a subscription is recorded locally and sent to the server, and where the title leads.
 * sale() is the shared entry path for both tests. The subscription test reads the local store
 * through DBHelper and the server's recorded requests, counting the earlier requests first so that
 * it compares only the ones its own clicks make.
 */
package com.cytevel.onsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cytevel.AppTestCase;
import com.cytevel.brand.activity.MallBrandDetailsActivity;
import com.cytevel.brand.entity.OnSaleItem;
import com.cytevel.common.util.DBHelper;
import com.cytevel.mall.activity.MallActivity;
import com.cytevel.onsale.activity.OnSaleActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OnSaleActivityTest extends AppTestCase {

	/**
	 * Throws ClassCastException when the id names a view that is not a TextView.
	 */
	private String text(OnSaleActivity sale, int id) {
		return ((TextView) sale.findViewById(id)).getText().toString();
	}

	/**
	 * Counts the local subscription rows for id "1" of kind "mall", the same id the sale's
	 * subscribe request carries as markid. A fresh DBHelper is opened and closed on each call, so
	 * every count reads the store as it is at that moment.
	 */
	private int subscriptions() {
		DBHelper db = new DBHelper(app);
		db.open();
		Cursor cursor = db.findSubBySid("1", "mall");
		int count = cursor.getCount();
		db.close();
		return count;
	}

	/** The mall list's first sale, opened. */
	private OnSaleActivity sale() {
		MallActivity mall = start(MallActivity.class, new Intent());
		// Waits until the loading view is hidden, so that the adapter holds the server's rows
		// before row 0 is taken from it.
		await(() -> mall.findViewById(R.id.loading).getVisibility() == View.GONE);
		ListView list = mall.findViewById(R.id.listview);
		// A row view built from the adapter is passed with position 0 and id 0, so the list's item
		// listener sees the first row as if it were tapped.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return startNext(OnSaleActivity.class);
	}

	@Test
	public void subscribingDoesNotWaitForTheServer() throws Exception {
		OnSaleActivity sale = sale();
		// timedAgainstASilentServer must report under 1000 for the click, so subscribing cannot
		// block on a server that does not answer.
		assertTrue(timedAgainstASilentServer(() -> sale.findViewById(R.id.onsaleact_sub).performClick()) < 1000);
	}

	@Test
	public void showsTheSaleSubscribesOnceAndOpensTheMall() {
		OnSaleActivity sale = sale();

		assertEquals("恒隆广场", text(sale, R.id.title_text));
		assertEquals("恒隆春季大促", text(sale, R.id.onsaleact_title));
		assertEquals("来源：恒隆广场", text(sale, R.id.onsaleact_source));
		assertEquals("满500减100", text(sale, R.id.onsaleact_strategy));
		assertEquals("风衣", text(sale, R.id.onsaleact_recomname1));
		String before = text(sale, R.id.onsaleact_subnum);
		// The count is the number before the first 人. A shown 12人订阅 gives 12, and after one click
		// the expected text is 13人订阅.
		int count = Integer.parseInt(before.substring(0, before.indexOf("人")));

		// Requests made before this test's click are counted first, so the later checks look only
		// at the requests this test causes.
		int sent = server.requests("yellow/merchant_SubscribeMerchantAdd.do").size();
		View subscribe = sale.findViewById(R.id.onsaleact_sub);
		assertEquals(View.VISIBLE, subscribe.getVisibility());
		subscribe.performClick();
		// The shown count and the local row must change at once. Only the server request is
		// awaited, afterwards.
		assertEquals((count + 1) + "人订阅", text(sale, R.id.onsaleact_subnum));
		assertEquals(1, subscriptions());
		await(() -> server.requests("yellow/merchant_SubscribeMerchantAdd.do").size() > sent);
		// markid carries the mall's id, the same 1 used for the local row.
		assertEquals("1", server.requests("yellow/merchant_SubscribeMerchantAdd.do").get(sent).get("markid"));
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(done.isShowing());
		done.findViewById(R.id.go_back).performClick();
		assertFalse(done.isShowing());

		// A second click on a sale that is already subscribed adds no row and keeps the count.
		// After settle, exactly one request in total has been sent.
		subscribe.performClick();
		assertEquals(1, subscriptions());
		assertEquals((count + 1) + "人订阅", text(sale, R.id.onsaleact_subnum));
		settle();
		assertEquals(sent + 1, server.requests("yellow/merchant_SubscribeMerchantAdd.do").size());

		// Clicking the title opens the mall's details screen, with the sale's item as the details
		// extra.
		sale.findViewById(R.id.title_text).performClick();
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(MallBrandDetailsActivity.class.getName(), details.getComponent().getClassName());
		OnSaleItem item = (OnSaleItem) details.getSerializableExtra("details");
		assertEquals("mall", item.getCatagory());
		assertEquals(1, item.getId());
	}
}
