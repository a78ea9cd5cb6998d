/*
 * Starts the splash screen and checks everything it sets in motion: the start drawable as window
 * background, a daily repeating alarm at 08:08 aimed at PushReceiver, a site_param.do statistic
 * with s_type ypopen, and, after about two seconds, a start of MainActivity with the splash
 * finishing.
 */
package com.cytevel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cytevel.AppTestCase;
import com.cytevel.main.activity.MainActivity;
import com.cytevel.main.activity.StartActivity;
import com.cytevel.onsale.R;
import com.cytevel.service.PushReceiver;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class StartActivityTest extends AppTestCase {

	@Test
	public void showsTheSplashSetsTheDailyPushAlarmPostsTheStatisticAndOpensMainAfterTwoSeconds() {
		// Requests are counted before starting, so the one this launch posts can be picked out by
		// index.
		int stats = server.requests("site_param.do").size();
		StartActivity start = start(StartActivity.class, new Intent());
		assertEquals(R.drawable.start, shadowOf(start.getWindow().getDecorView().getBackground()).getCreatedFromResId());

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// The trigger time is read through a Calendar in the default time zone, so the hour and
		// minute are compared as local time.
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(8, at.get(Calendar.MINUTE));
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		assertEquals(PushReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		await(() -> server.requests("site_param.do").size() > stats);
		assertEquals("ypopen", server.requests("site_param.do").get(stats).get("s_type"));

		// The hand-over to MainActivity is a delayed main-looper task: nothing is started at 1900
		// ms of idled time, and MainActivity is started by 2100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(null, shadowOf(app).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(MainActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}
}
