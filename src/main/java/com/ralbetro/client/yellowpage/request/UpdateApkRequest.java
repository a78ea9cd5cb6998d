/*
 * Sends the client's version string to UPDATE_APK and parses the reply as UpdateApkResponse. The
 * version is the only parameter and is added even when null. getApiMethodName returns null and
 * there is no parameter map.
 */
package com.ralbetro.client.yellowpage.request;

import com.ralbetro.client.common.core.ApiRequest;
import com.ralbetro.client.common.core.BaseRequest;
import com.ralbetro.client.yellowpage.config.Config;
import com.ralbetro.client.yellowpage.response.UpdateApkResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateApkRequest extends BaseRequest implements
		ApiRequest<UpdateApkResponse> {

	private String version;

	@Override
	public String getApiUrl() {
		return getApiUrl(Config.UPDATE_APK);
	}

	@Override
	public String getApiMethodName() {
		return null;
	}

	@Override
	public List<NameValuePair> getNameValuePair() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The list is rebuilt from the field on every call, so setVersion affects only the calls
		// made after it.
		list.add(new BasicNameValuePair("version", version));
		return list;
	}

	@Override
	public Map<String, String> getNameValueMap() {
		return null;
	}

	@Override
	public Class<UpdateApkResponse> getResponseClass() {
		return UpdateApkResponse.class;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
