/*
 * Builds a push query from the locally saved subscriptions each time the broadcast arrives, and
 * posts a notification when the request succeeds. onReceive first reads the subscription table on
 * the calling thread and splits the ids into mall and brand lists. It then calls goAsync and runs
 * PushMessageTask, which sends the request in the background. In onPostExecute the task shows the
 * notification and finishes the pending result.
 */
package com.cytevel.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.ralbetro.client.common.core.ApiException;
import com.ralbetro.client.common.core.BaseClient;
import com.ralbetro.client.common.core.SdkClient;
import com.ralbetro.client.yellowpage.request.PushRequest;
import com.ralbetro.client.yellowpage.response.PushResponse;
import com.cytevel.common.util.DBHelper;
import com.cytevel.main.activity.MainActivity;
import com.cytevel.onsale.R;

public class PushReceiver extends BroadcastReceiver {
	
	private Context context;
	private static final String TAG = "PushReceiver";
	/**
	 * Comma-terminated id lists filled by init, such as "7,9,"; the task strips the final comma
	 * before sending.
	 */
	private StringBuffer brandIds = new StringBuffer();
	private StringBuffer merchantIds = new StringBuffer();
	private DBHelper dbHelper;
	// Keeps the broadcast open until the task is done, so the process is not ended under it.
	private PendingResult pendingResult;

	public void onReceive(Context context, Intent intent) {
		dbHelper = new DBHelper(context);
		this.context=context;
		init();
		// init has already run synchronously, so both id lists are complete before the task reads
		// them.
		pendingResult = goAsync();
		new PushMessageTask().execute();
	}

	private void init(){
		dbHelper.open();
		Cursor cursor = dbHelper.findAllSub();
		while (cursor != null && cursor.moveToNext()) {
			// Column 3 holds the type tag and column 1 the id; every type other than "mall" is
			// treated as a brand.
			if (cursor.getString(3).equals("mall")) {
				merchantIds.append(cursor.getString(1)).append(",");
			} else {
				brandIds.append(cursor.getString(1)).append(",");
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		dbHelper.close();
	}
	
	class PushMessageTask extends AsyncTask<Void, Void, Boolean> {

		protected Boolean doInBackground(Void... params) {
			SdkClient client = new BaseClient("", "");
			PushRequest request = new PushRequest();
			request.setDays("5");
			String brandIdStr = brandIds.toString();
			String mallIdStr = merchantIds.toString();
			// The trailing comma is removed, so "7,9," becomes "7,9". An empty list has no comma
			// and is sent as "".
			if (brandIdStr.contains(",")) {
				if (brandIdStr.lastIndexOf(",") == brandIdStr.length() - 1) {
					brandIdStr = brandIdStr.substring(0, brandIdStr.length() - 1);
				}
			}
			if (mallIdStr.contains(",")) {
				if (mallIdStr.lastIndexOf(",") == mallIdStr.length() - 1) {
					mallIdStr = mallIdStr.substring(0, mallIdStr.length() - 1);
				}
			}
			request.setBrandIds(brandIdStr);
			request.setMerchantIds(mallIdStr);
			PushResponse response = null;
			try {
				response = client.execute(request, context);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			// True only for a non-null response that reports success with a result of "200". A
			// thrown ApiException leaves response null and yields false.
			return response != null && response.isSuccess() && response.getResult().equals("200");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				NotificationManager messageNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification messageNotification = new Notification(
						R.drawable.icon, "优惠推送", System.currentTimeMillis());
				messageNotification.defaults = Notification.DEFAULT_SOUND; // 设置为默认的声音
				messageNotification.flags |= Notification.FLAG_AUTO_CANCEL;
				Intent messageIntent = new Intent(context, MainActivity.class);
				messageIntent.putExtra("index", 1);
				messageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				messageIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				PendingIntent messagePendingIntent = PendingIntent
						.getActivity(context, 0, messageIntent, 0);

				messageNotification.setLatestEventInfo(context, "优惠推送",
						"优惠推送", messagePendingIntent);
				// Fixed id 0, so a later push replaces the earlier notification instead of adding
				// one. Tapping it opens MainActivity with index 1.
				messageNotificationManager.notify(0, messageNotification);
			} else {
				Log.e(TAG, "==没有推送或获取推送失败！");
			}
			// Called in both branches, so the broadcast is finished once the task ends.
			pendingResult.finish();
			super.onPostExecute(result);
		}

	}
}
