/*
 * Runs UpdateApk from a MoreActivity against the version endpoint. It sends the installed version
 * name and offers a differing server release together with its notes. Accepting the offer
 * downloads the release to yellowpage.apk in app files behind one progress dialog, then shows a
 * failure dialog instead of starting an installer. An equal version gives an up-to-date message
 * only when showToast is 1, and an unreachable server gives a failure message.
 */
package com.cytevel.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;

import com.cytevel.AppTestCase;
import com.cytevel.more.UpdateApk;
import com.cytevel.more.activity.MoreActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class UpdateApkTest extends AppTestCase {

	/**
	 * Constructing UpdateApk starts the check. With showToast 1 a dialog is awaited; with 0 the
	 * helper only lets pending work settle, so a null return means nothing was shown.
	 */
	private AlertDialog check(int showToast) {
		MoreActivity more = start(MoreActivity.class, new Intent());
		int asked = server.requests("yellow/merchant_getVersion.do").size();
		new UpdateApk(more, showToast);
		await(() -> server.requests("yellow/merchant_getVersion.do").size() > asked);
		if (showToast == 1) {
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} else {
			settle();
		}
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void offersADifferentReleaseDownloadsItAndRefusesItsSignature() {
		// External storage is reported as mounted before the download starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AlertDialog offer = check(1);
		List<Map<String, String>> asked = server.requests("yellow/merchant_getVersion.do");
		assertEquals("1.0", asked.get(asked.size() - 1).get("version"));
		assertEquals("新版本1.1\n列表加载更快\n修复已知问题", message(offer));

		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> "下载新版本失败".equals(message(ShadowAlertDialog.getLatestAlertDialog())));
		// Exactly one progress dialog was shown for the download, and it is no longer showing once
		// the failure dialog appears.
		long progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
		assertEquals(1, progress);
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		// The downloaded file exists in app files and is not empty, yet no install activity is
		// started.
		assertTrue(app.getFileStreamPath("yellowpage.apk").length() > 0);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void theSameVersionIsUpToDateAndTheSilentCheckSaysNothing() throws Exception {
		// Setting the installed version name to 1.1 makes it equal to the server release, so no
		// update is offered.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
		assertEquals("目前已经是最新版本", message(check(1)));
		ShadowAlertDialog.reset();
		assertNull(check(0));
	}

	@Test
	public void withoutTheServerTheCheckFails() {
		// Pointing yp.api.url at port 1 on loopback leaves the check with no server, so it must
		// end in the failure dialog.
		System.setProperty("yp.api.url", "http://127.0.0.1:1/");
		MoreActivity more = start(MoreActivity.class, new Intent());
		new UpdateApk(more, 1);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("获取服务器更新信息失败", message(ShadowAlertDialog.getLatestAlertDialog()));
	}
}
