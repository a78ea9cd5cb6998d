/*
 * A request with no parameters. It asks the MALL_TYPE path for its data and parses the reply as
 * BrandTypeResponse. Both parameter methods return null rather than empty collections, so code
 * that reads them must accept null.
 */
package com.ralbetro.client.yellowpage.request;

import com.ralbetro.client.common.core.ApiRequest;
import com.ralbetro.client.common.core.BaseRequest;
import com.ralbetro.client.yellowpage.config.Config;
import com.ralbetro.client.yellowpage.response.BrandTypeResponse;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class BrandTypeRequest extends BaseRequest implements
		ApiRequest<BrandTypeResponse> {

	@Override
	public String getApiUrl() {
		return getApiUrl(Config.MALL_TYPE);
	}

	@Override
	public String getApiMethodName() {
		return "yellowpage.brandtype.find";
	}

	@Override
	public List<NameValuePair> getNameValuePair() {
		return null;
	}

	@Override
	public Map<String, String> getNameValueMap() {
		return null;
	}

	@Override
	public Class<BrandTypeResponse> getResponseClass() {
		return BrandTypeResponse.class;
	}

}
