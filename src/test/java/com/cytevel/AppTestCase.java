/*
 * Base for the Robolectric tests. Before each test it makes sure one shared server is running,
 * routes the app's API address and its plain-http traffic to it through system properties, and
 * grants the listed permissions. The static helpers run the main looper while background threads
 * work, fire list scroll states, and time actions against a socket that never answers. Tests call
 * start for a first screen and startNext for each screen the app then launches.
 */
package com.cytevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ypserver.YellowPageServer;

/**
 * Runs the app in Robolectric against the yellow-page stand-in, reached through the server-address
 * setting and the http proxy settings, with the manifest's permissions granted as an install would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	/**
	 * Static, so it is started once and shared by every test in the run; tests read its recorded
	 * requests by path and compare counts taken before and after an action.
	 */
	protected static YellowPageServer server;
	protected Application app;

	@Before
	public void setUpApp() throws IOException {
		if (server == null) {
			// Port 0 lets the system pick a free port, which pointAt reads back through port().
			server = YellowPageServer.start(0);
		}
		// Re-pointed before every test because tests that move the API address to a failing port
		// don't restore it themselves.
		pointAt(server);
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.INTERNET",
				"android.permission.ACCESS_WIFI_STATE", "android.permission.CHANGE_WIFI_STATE",
				"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
				"android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
				"android.permission.VIBRATE", "android.permission.WRITE_EXTERNAL_STORAGE");
	}

	/** Points the app's server address and its plain-http hosts at the stand-in. */
	public static void pointAt(YellowPageServer server) {
		System.setProperty("yp.api.url", "http://127.0.0.1:" + server.port() + "/");
		// These standard proxy properties send plain-http requests for any host through the test
		// server, so requests to other hosts are recorded there too.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	public static void await(BooleanSupplier condition) {
		// A 15 s deadline. The condition is checked after each idle of the main looper, so posted
		// UI work runs between checks, and a condition that already holds returns after one idle.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// The 20 ms pause gives background threads time to post results before the next
				// idle.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** How many receivers await a Wi-Fi scan's results. */
	protected int scanReceivers() {
		return shadowOf(app).getReceiversForIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)).size();
	}

	/** The user scrolls the list's row at the position into view and stops there. */
	public static void stopAt(ListView list, int position) {
		list.setSelection(position);
		// Idling lets the selection take effect before the listener sees where the list stands.
		shadowOf(Looper.getMainLooper()).idle();
		stopAgain(list);
	}

	/** Another stop where the list stands, before an answer that has come in is shown. */
	public static void stopAgain(ListView list) {
		// Calls the list's scroll listener directly with the idle state, as a lifted finger would;
		// no real scroll happens.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Lets background work that nothing on screen reports settle. */
	public static void settle() {
		long end = System.currentTimeMillis() + 500;
		// Waits 500 ms while still idling the looper, so posted callbacks run; it checks nothing
		// else.
		await(() -> System.currentTimeMillis() > end);
	}

	/**
	 * Runs the action with the app pointed at a server that takes requests and answers none for
	 * two seconds, then drops them; gives how long the action took, in ms, once that server is gone.
	 */
	public static long timedAgainstASilentServer(Runnable action) throws Exception {
		// Backlog 50 on the loopback interface. Accept is never called, so connections wait in the
		// backlog with no reply until close drops them.
		ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		// Only the API address moves here; the proxy settings still point at the shared server.
		System.setProperty("yp.api.url", "http://127.0.0.1:" + silent.getLocalPort() + "/");
		Thread closer = new Thread(() -> {
			try {
				Thread.sleep(2000);
				silent.close();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		closer.start();
		long start = System.currentTimeMillis();
		action.run();
		// The time is taken before joining the closer, so an action that returns at once reports
		// near zero even though the socket lives for two seconds. Tests treat anything under 1000
		// ms as not having waited.
		long took = System.currentTimeMillis() - start;
		closer.join();
		// Restores the shared server's address once the silent socket is gone.
		pointAt(server);
		return took;
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume, so its first loads have begun
		// when it returns.
		return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
	}

	/** Builds the activity that the app asked to start last. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T startNext(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Fails with whatever did start, or with null when nothing did; the next started intent is
		// taken off Robolectric's record either way.
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
