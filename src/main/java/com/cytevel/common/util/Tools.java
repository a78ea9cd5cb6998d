/*
 * Static helpers for the screens: blank-text checks, device identifiers read through
 * TelephonyManager with failures turned into empty text, a random offset, the Wi-Fi state and date
 * formatting.
 */
package com.cytevel.common.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class Tools {
	/**
	 * One shared generator rather than a new Random on every call.
	 */
	private static final Random RANDOM = new Random();

	/**
	 * null, "" and blank text count as empty.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * The device id, or "" when the device won't tell.
	 */
	public static String getImei(Context context) {
		try {
			String imei = telephony(context).getDeviceId();
			return imei == null ? "" : imei;
		} catch (RuntimeException e) {
			return "";
		}
	}

	/**
	 * The SIM serial number, or "" when the device won't tell.
	 */
	public static String getSimno(Context context) {
		try {
			String simno = telephony(context).getSimSerialNumber();
			return simno == null ? "" : simno;
		} catch (RuntimeException e) {
			return "";
		}
	}

	/**
	 * Offset added to subscriber counts: 0 to 99, so never the "unset" marker 500.
	 */
	public static int randomNum() {
		return RANDOM.nextInt(100);
	}

	public static boolean isWifiEnabled(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// A missing Wi-Fi service counts as disabled.
		return wifi != null && wifi.isWifiEnabled();
	}

	/**
	 * Formats epoch milliseconds with the pattern, e.g. "yyyy-MM-dd".
	 */
	public static String getDateForPattern(long millis, String pattern) {
		// A new formatter on every call, because SimpleDateFormat is not thread-safe; it uses the
		// default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
