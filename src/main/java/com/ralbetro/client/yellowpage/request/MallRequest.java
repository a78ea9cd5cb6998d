/*
 * Pages through the malls of a province via FIND_PRO_MALL. It sends province, pageIndex and
 * pageSize, in that order, as name-value pairs and parses the reply as MallResponse. All three are
 * plain strings copied from the setters, and none is validated, defaulted or checked for null
 * here.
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

public class MallRequest extends BaseRequest implements ApiRequest<MallResponse> {

	private String province;
	/**
	 * The page index and size stay strings. Because the pair list is rebuilt on every call,
	 * changing pageIndex and calling again asks for a different page.
	 */
	private String pageIndex;
	private String pageSize;

	@Override
	public String getApiUrl() {
		return getApiUrl(Config.FIND_PRO_MALL);
	}

	@Override
	public String getApiMethodName() {
		return "yellowpage.mail.findbypro";
	}

	@Override
	public List<NameValuePair> getNameValuePair() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Null fields are still added as pairs, so the list always has exactly three entries.
		list.add(new BasicNameValuePair("province", province));
		list.add(new BasicNameValuePair("pageIndex", pageIndex));
		list.add(new BasicNameValuePair("pageSize", pageSize));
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

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

}
