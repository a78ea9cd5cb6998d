package com.ralbetro.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the location library. It answers every request from the device's own last known
 * fix (network first, as type 0; then GPS, as type 1), later on the main thread, since callers set
 * their listener after asking.
 */
public class RalbetroLocation {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationForNetListener listener;

	private RalbetroLocation(Context context) {
		this.context = context;
	}

	public static RalbetroLocation getInstance(Context context) {
		return new RalbetroLocation(context);
	}

	/**
	 * The scanned access points; the stand-in locates from the device's fix, not from them.
	 */
	public void setWifiArray(String wifiArray) {
	}

	public void setLocationListener(LocationForNetListener listener) {
		this.listener = listener;
	}

	public void locationForRandom() {
		locate();
	}

	public void locationForNet() {
		locate();
	}

	public void locationForCdma(int cdma) {
		locate();
	}

	private void locate() {
		handler.post(new Runnable() {
			public void run() {
				LocationManager manager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
				int type = 0;
				Location fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (fix == null) {
					type = 1;
					fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
				if (listener == null) {
					return;
				}
				if (fix == null) {
					listener.LocationFail("no fix");
					return;
				}
				LocationInfo info = new LocationInfo();
				info.setLat(String.valueOf(fix.getLatitude()));
				info.setLng(String.valueOf(fix.getLongitude()));
				info.setType(type);
				listener.LocationSuccess(info, type);
			}
		});
	}
}
