/*
 * Shared static values: SharedPreferences file names, numeric codes for a find that succeeds or
 * fails, and a region code string.
 */
package com.cytevel.common.util;

public class Constants {
	// /SharedPreferences

	public static final String PREFS_TS = "trafficstats";
	public static final String PREFS_SSO = "welnelio_token";
	public static final String PREFS_AREA = "com.welnelio.area";
	
	public static final String PREFS_LOCATION = "com.welnelio.api.location";
	
	public static final int FIND_SUCCESS = 200;
	public static final int FIND_ERROR = 500;
	public static final String PREFS_NAME = "com.welnelio.hall";
	/**
	 * 上海行政区划码
	 */
	public static final String  AREACODE_SH="310100";

}
