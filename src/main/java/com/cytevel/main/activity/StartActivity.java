/*
 * Splash screen that sets a daily wake-up alarm for PushReceiver, sends a launch statistics POST
 * on a background task, and after two seconds opens MainActivity and closes itself. The delayed
 * runnable only sends a message; the handler does the switch and ignores the message code, so any
 * message it receives opens MainActivity. Key presses are swallowed while it shows.
 */
package com.cytevel.main.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.ralbetro.client.common.util.HttpClientUtil;
import com.cytevel.common.util.Tools;
import com.cytevel.service.PushReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class StartActivity extends Activity {
	
	
	/**
	 * Set in onCreate before StatTask starts, because the task reads it on its worker thread for
	 * the device ids and the HTTP call.
	 */
	private Context context;
	

	Runnable start=new Runnable(){

		public void run(){
			
			mHandler.sendEmptyMessage(100);
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		Intent pushIntent = new Intent(StartActivity.this,PushReceiver.class);
		// The same intent and request code are used on every launch, so cancel below removes the
		// alarm a previous launch set, and alarms do not pile up.
		PendingIntent pi = PendingIntent.getBroadcast(StartActivity.this, 0, pushIntent, 0);
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);  
        am.cancel(pi);
        
        // daily push check at 08:08
        Calendar c = Calendar.getInstance();  
        c.setTimeInMillis(System.currentTimeMillis());  
        c.set(Calendar.HOUR_OF_DAY, 8); 
        c.set(Calendar.MINUTE, 8);  
        c.set(Calendar.SECOND, 0);  
        c.set(Calendar.MILLISECOND, 0);  
        
        // Fires at today's 08:08:00.000 and then every day. If 08:08 has already passed, the first
        // trigger time is in the past and the alarm fires right away.
        am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
        // Runs on the main thread after 2000 ms; the screen change itself happens in mHandler.
        mHandler.postDelayed(start, 2000);
		new StatTask().execute();
	}
	
	Handler mHandler = new Handler() {  
		public void handleMessage(Message msg) {  
			Intent mainIntent = new Intent(StartActivity.this,MainActivity.class);
			StartActivity.this.startActivity(mainIntent);
			StartActivity.this.finish();
			super.handleMessage(msg);
		} 
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks every key as handled, so Back cannot close the splash before the
		// handler moves on.
		return true;
	}
	
	/**
	 * Reports one open event with the device IMEI and SIM number. The outcome is 200 only when the
	 * JSON field result is the string 200, and 500 for any other value, a network error or
	 * unparsable JSON.
	 */
	class StatTask extends AsyncTask<Object, Void, Integer> {

		@Override
		protected Integer doInBackground(Object... params) {
			Integer result;
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("s_type", "ypopen"));
			list.add(new BasicNameValuePair("s_id",  "888"));
			list.add(new BasicNameValuePair("source","yellowpageclient"));
			list.add(new BasicNameValuePair("imei", Tools.getImei(context)));
			list.add(new BasicNameValuePair("simno", Tools.getSimno(context)));
			try {
				String statStr=HttpClientUtil.getHttpPOSTJSON("http://stats.example/site_param.do", list, context);
				JSONObject statJson=new JSONObject(statStr);
				String resultCode=statJson.getString("result");
				if(resultCode.equals("200")){
					result = 200;
				}else{
					result = 500;
				}
			} catch (Exception e) {
				result=500;
			}
			return result;
		}
		
	}
}
