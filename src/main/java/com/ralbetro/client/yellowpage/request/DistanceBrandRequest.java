/*
 * Carries a position and paging values as text for the client library. getApiUrl builds the
 * address from the DISTANCE_BRAND path through BaseRequest, getNameValuePair lists the four
 * parameters in a fixed order, and getResponseClass names the type the answer is parsed into.
 */
package com.ralbetro.client.yellowpage.request;

import com.ralbetro.client.common.core.ApiRequest;
import com.ralbetro.client.common.core.BaseRequest;
import com.ralbetro.client.yellowpage.config.Config;
import com.ralbetro.client.yellowpage.response.BrandResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Request for the DISTANCE_BRAND path: brands and merchants nearest a position, paged, read as
 * BrandResponse.
 */
public class DistanceBrandRequest extends BaseRequest implements
		ApiRequest<BrandResponse> {

	/**
	 * Set through setLat and setLng; a setter that is never called leaves its field null.
	 */
	private String lat;
	private String lng;
	/**
	 * Page values are kept as text and sent exactly as given; nothing here checks their range.
	 */
	private String pageIndex;
	private String pageSize;

	@Override
	public String getApiUrl() {
		return getApiUrl(Config.DISTANCE_BRAND);
	}

	@Override
	public String getApiMethodName() {
		return "com.cytevel.distancebrand";
	}

	@Override
	public List<NameValuePair> getNameValuePair() {
		// As in DistanceMallRequest, the latitude goes out as "lnt".
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("lnt", lat));
		list.add(new BasicNameValuePair("lng", lng));
		list.add(new BasicNameValuePair("pageIndex", pageIndex));
		list.add(new BasicNameValuePair("pageSize", pageSize));
		return list;
	}

	@Override
	public Map<String, String> getNameValueMap() {
		// Returns null, because this request supplies its parameters only through
		// getNameValuePair.
		return null;
	}

	@Override
	public Class<BrandResponse> getResponseClass() {
		return BrandResponse.class;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
}
