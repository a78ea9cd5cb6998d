/*
 * Fetches the districts of one province from FIND_PRO_DISTRICT, sending the province as its only
 * parameter and parsing the reply as DistrictRespose. The province pair is added even when the
 * field is null, so setProvince should be called before the request is sent.
 */
package com.ralbetro.client.yellowpage.request;

import com.ralbetro.client.common.core.ApiRequest;
import com.ralbetro.client.common.core.BaseRequest;
import com.ralbetro.client.yellowpage.config.Config;
import com.ralbetro.client.yellowpage.response.DistrictRespose;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DistrictRequest extends BaseRequest implements ApiRequest<DistrictRespose>{

	private String province;

	@Override
	public String getApiUrl() {
		return getApiUrl(Config.FIND_PRO_DISTRICT);
	}

	@Override
	public String getApiMethodName() {
		return "yellowpage.district.find";
	}

	@Override
	public List<NameValuePair> getNameValuePair() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The pair is built from the current field on each call, so a later setProvince changes
		// what the next call sends.
		list.add(new BasicNameValuePair("province", province));
		return list;
	}

	@Override
	public Map<String, String> getNameValueMap() {
		return null;
	}

	@Override
	public Class<DistrictRespose> getResponseClass() {
		return DistrictRespose.class;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

}
