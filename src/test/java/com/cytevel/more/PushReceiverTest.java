/*
 * Fires the daily push alarm that StartActivity schedules and checks the request and notification
 * that follow. Subscribed mall ids and brand ids from DBHelper are sent to
 * merchant_findSaleInfoByDays.do as comma-joined lists, with days set to 5. The sales returned
 * produce one notification that reopens MainActivity on tab 1. With no subscriptions, the request
 * still goes out with empty ids, and nothing is shown.
 */
package com.cytevel.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cytevel.AppTestCase;
import com.cytevel.common.util.DBHelper;
import com.cytevel.main.activity.MainActivity;
import com.cytevel.main.activity.StartActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PushReceiverTest extends AppTestCase {

	/** Starts the app, which sets the daily alarm, and fires it. */
	private List<Notification> fireThePushAlarm() {
		// Counting before the start lets the helper wait for the request caused by this alarm
		// rather than an earlier one.
		int asked = server.requests("yellow/merchant_findSaleInfoByDays.do").size();
		start(StartActivity.class, new Intent());
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Firing the next scheduled alarm delivers its pending intent to the receiver at once,
		// without waiting for its trigger time.
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		await(() -> server.requests("yellow/merchant_findSaleInfoByDays.do").size() > asked);
		return shown();
	}

	private List<Notification> shown() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void notifiesOfTheSubscribedSalesComingUp() {
		DBHelper db = new DBHelper(app);
		db.open();
		db.saveSub("5", "国金中心", "http://img.example/img/mall.png", "mall");
		db.saveSub("3", "港汇恒隆广场", "http://img.example/img/mall.png", "mall");
		db.saveSub("102", "星巴克", "http://img.example/img/brand.png", "brand");
		db.close();
		fireThePushAlarm();
		await(() -> shown().size() > 0);
		List<Notification> shown = shown();
		List<Map<String, String>> asked = server.requests("yellow/merchant_findSaleInfoByDays.do");
		Map<String, String> request = asked.get(asked.size() - 1);
		// Mall 3 comes before mall 5 even though 5 was saved first, and the brand goes separately
		// under brandIds.
		assertEquals("3,5", request.get("merchantIds"));
		assertEquals("102", request.get("brandIds"));
		assertEquals("5", request.get("days"));

		assertEquals(1, shown.size());
		assertEquals("优惠推送", shown.get(0).tickerText.toString());
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		// The notification opens MainActivity with index 1, the mall tab.
		assertEquals(1, open.getIntExtra("index", 0));
	}

	@Test
	public void withoutSubscriptionsNothingIsNotified() {
		fireThePushAlarm();
		settle();
		assertEquals(0, shown().size());
		List<Map<String, String>> asked = server.requests("yellow/merchant_findSaleInfoByDays.do");
		assertEquals("", asked.get(asked.size() - 1).get("merchantIds"));
	}
}
