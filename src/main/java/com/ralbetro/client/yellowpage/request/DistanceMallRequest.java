/*
 * Asks the DISTANCE_MALL path for malls near a position given as latitude and longitude strings.
 * The reply is parsed as MallResponse, the same type MallRequest uses. The coordinates are set
 * through setLat and setLng before sending, and they are passed on as text with no parsing or
 * range check.
 */
package com.ralbetro.client.yellowpage.request;

import com.ralbetro.client.common.core.ApiRequest;
import com.ralbetro.client.common.core.BaseRequest;
import com.ralbetro.client.yellowpage.config.Config;
import com.ralbetro.client.yellowpage.response.MallResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DistanceMallRequest extends BaseRequest implements
		ApiRequest<MallResponse> {

	/**
	 * The coordinates stay strings, so their format and precision are whatever the caller
	 * supplies.
	 */
	private String lat;
	private String lng;

	@Override
	public String getApiUrl() {
		return getApiUrl(Config.DISTANCE_MALL);
	}

	@Override
	public String getApiMethodName() {
		return "com.cytevel.distancemall";
	}

	@Override
	public List<NameValuePair> getNameValuePair() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("lnt", lat));
		list.add(new BasicNameValuePair("lng", lng));
		return list;
	}

	@Override
	public Map<String, String> getNameValueMap() {
		return null;
	}

	@Override
	public Class<MallResponse> getResponseClass() {
		return MallResponse.class;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

}
