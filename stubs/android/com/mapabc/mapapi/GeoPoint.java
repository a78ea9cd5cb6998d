package com.mapabc.mapapi;

import android.content.Context;

import java.net.ConnectException;

/**
 * Stand-in for the map library's point, which converted a raw fix through the map service. The
 * stand-in keeps the given point as it is, in millionths of a degree.
 */
public class GeoPoint {
	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(double lat, double lng, Context context, String key) throws ConnectException {
		this.latitudeE6 = (int) Math.round(lat * 1E6);
		this.longitudeE6 = (int) Math.round(lng * 1E6);
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
