/*
 * Application-wide, so every activity reads the same latitude and longitude text through
 * getApplication(); both stay null until something sets them.
 */
package com.cytevel.location;

import android.app.Application;

/**
 * Holds the device's last located point for the screens.
 */
public class LocationApp extends Application {
	private String lat;
	private String lng;

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
