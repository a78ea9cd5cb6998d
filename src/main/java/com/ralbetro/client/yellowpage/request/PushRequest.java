/*
 * Queries PUSH_ONSALE for sale information using a day count plus brand and merchant id strings,
 * and parses the reply as PushResponse. All three values are strings passed on as given. Nothing
 * here joins or splits ids, so packing several ids into brandIds or merchantIds is up to the
 * caller.
 */
package com.ralbetro.client.yellowpage.request;

import com.ralbetro.client.common.core.ApiRequest;
import com.ralbetro.client.common.core.BaseRequest;
import com.ralbetro.client.yellowpage.config.Config;
import com.ralbetro.client.yellowpage.response.PushResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PushRequest extends BaseRequest implements ApiRequest<PushResponse> {

	/**
	 * The day count is held as text, and no numeric check is made before it is sent.
	 */
	private String days;
	private String brandIds;
	private String merchantIds;

	@Override
	public String getApiUrl() {
		return getApiUrl(Config.PUSH_ONSALE);
	}

	@Override
	public String getApiMethodName() {
		return "com.cytevel.push_onsale";
	}

	@Override
	public List<NameValuePair> getNameValuePair() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// All three pairs are always present, so an unset field is still sent, with a null value.
		list.add(new BasicNameValuePair("days", days));
		list.add(new BasicNameValuePair("brandIds", brandIds));
		list.add(new BasicNameValuePair("merchantIds", merchantIds));
		return list;
	}

	@Override
	public Map<String, String> getNameValueMap() {
		return null;
	}

	@Override
	public Class<PushResponse> getResponseClass() {
		return PushResponse.class;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getBrandIds() {
		return brandIds;
	}

	public void setBrandIds(String brandIds) {
		this.brandIds = brandIds;
	}

	public String getMerchantIds() {
		return merchantIds;
	}

	public void setMerchantIds(String merchantIds) {
		this.merchantIds = merchantIds;
	}

}
