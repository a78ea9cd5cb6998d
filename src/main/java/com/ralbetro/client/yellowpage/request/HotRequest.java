/*
 * Requests the hot items for a province from FIND_PRO_HOT, sending the province as the single
 * name-value pair and naming HotResponse as the reply type. Nothing is cached: each call to
 * getNameValuePair builds a new list from the current field.
 */
package com.ralbetro.client.yellowpage.request;

import com.ralbetro.client.common.core.ApiRequest;
import com.ralbetro.client.common.core.BaseRequest;
import com.ralbetro.client.yellowpage.config.Config;
import com.ralbetro.client.yellowpage.response.HotResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HotRequest extends BaseRequest implements ApiRequest<HotResponse>{

	private String province;

	@Override
	public String getApiUrl() {
		return getApiUrl(Config.FIND_PRO_HOT);
	}

	@Override
	public String getApiMethodName() {
		return "yellowpage.hot.find";
	}

	@Override
	public List<NameValuePair> getNameValuePair() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// This pair is added unconditionally; unlike districtId in BrandRequest, it is never left
		// out.
		list.add(new BasicNameValuePair("province", province));
		return list;
	}

	@Override
	public Map<String, String> getNameValueMap() {
		return null;
	}

	@Override
	public Class<HotResponse> getResponseClass() {
		return HotResponse.class;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

}
