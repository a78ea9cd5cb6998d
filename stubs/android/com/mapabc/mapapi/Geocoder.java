package com.mapabc.mapapi;

import android.content.Context;
import android.location.Address;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the map library's reverse geocoder: hands on to the device's android.location
 * Geocoder.
 */
public class Geocoder {
	private final android.location.Geocoder geocoder;

	public Geocoder(Context context, String key) {
		geocoder = new android.location.Geocoder(context);
	}

	public List<Address> getFromLocation(double lat, double lng, int max) throws IOException {
		return geocoder.getFromLocation(lat, lng, max);
	}

	/**
	 * A raw GPS point: the stand-in takes it as it is.
	 */
	public List<Address> getFromRawGpsLocation(double lat, double lng, int max) throws IOException {
		return geocoder.getFromLocation(lat, lng, max);
	}
}
