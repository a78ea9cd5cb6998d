/*
 * Builds the request for the brands of a district. It names the DISTRICT_BRAND path, sends
 * province, paging values and an optional district id as name-value pairs, and declares
 * BrandResponse as the type to parse the reply into. The caller fills the fields through the
 * setters before the request is sent, and the inherited BaseRequest turns the path into a full
 * URL.
 */
package com.ralbetro.client.yellowpage.request;

import com.ralbetro.client.common.core.ApiRequest;
import com.ralbetro.client.common.core.BaseRequest;
import com.ralbetro.client.yellowpage.config.Config;
import com.ralbetro.client.yellowpage.response.BrandResponse;
import com.cytevel.common.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BrandRequest extends BaseRequest implements
		ApiRequest<BrandResponse> {
	
	private String districtId;
	private String province;
	/**
	 * Paging values are kept as strings and passed on unchanged; no default or range is applied
	 * here.
	 */
	private String pageIndex;
	private String pageSize;

	@Override
	public String getApiUrl() {
		return getApiUrl(Config.DISTRICT_BRAND);
	}

	@Override
	public String getApiMethodName() {
		return "com.cytevel.district_brand";
	}

	@Override
	public List<NameValuePair> getNameValuePair() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// districtId is sent only when Tools.isEmpty returns false for it. An unset id therefore
		// leaves the parameter out entirely instead of sending it empty.
		if (!Tools.isEmpty(districtId)) {
			list.add(new BasicNameValuePair("districtId", districtId));
		}

		// These three pairs are always added, even when their fields are null, so the list holds
		// at least three entries.
		list.add(new BasicNameValuePair("province", province));
		list.add(new BasicNameValuePair("pageIndex", pageIndex));
		list.add(new BasicNameValuePair("pageSize", pageSize));
		return list;
	}

	@Override
	public Map<String, String> getNameValueMap() {
		// This returns null instead of a map; the pair list is the only parameter source this
		// class gives.
		return null;
	}

	@Override
	public Class<BrandResponse> getResponseClass() {
		return BrandResponse.class;
	}

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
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
