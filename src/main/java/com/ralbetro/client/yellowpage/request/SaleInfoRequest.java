/*
 * Fetches sale info for either a merchant or a brand. getApiUrl and getNameValuePair both test the
 * two ids with Tools.isEmpty: a non-empty merchantId selects FIND_MALL_ONSALE, otherwise
 * BRAND_SALEINFO is used, and each non-empty id is sent as its own pair. The reply is parsed as
 * SaleInfoResponse.
 */
package com.ralbetro.client.yellowpage.request;

import com.ralbetro.client.common.core.ApiRequest;
import com.ralbetro.client.common.core.BaseRequest;
import com.ralbetro.client.yellowpage.config.Config;
import com.ralbetro.client.yellowpage.response.SaleInfoResponse;
import com.cytevel.common.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SaleInfoRequest extends BaseRequest implements
		ApiRequest<SaleInfoResponse> {

	private String merchantId;
	private String brandID;

	@Override
	public String getApiUrl() {
		// merchantId takes priority. With both ids set, the merchant path is chosen, while the
		// pair list still carries both ids. With neither set, the brand path is used with an empty
		// parameter list.
		if(!Tools.isEmpty(merchantId))
			return getApiUrl(Config.FIND_MALL_ONSALE);
		else
			return getApiUrl(Config.BRAND_SALEINFO);
	}

	@Override
	public String getApiMethodName() {
		return "com.cytevel.findmallonsale";
	}

	@Override
	public List<NameValuePair> getNameValuePair() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		if (!Tools.isEmpty(merchantId)) {
			list.add(new BasicNameValuePair("merchantId", merchantId));
			

		}
		
		// This check is independent of merchantId, so both ids can be sent together.
		if (!Tools.isEmpty(brandID)) {
			
			list.add(new BasicNameValuePair("brandID", brandID));
		}
		
		return list;
	}

	@Override
	public Map<String, String> getNameValueMap() {
		return null;
	}

	@Override
	public Class<SaleInfoResponse> getResponseClass() {
		return SaleInfoResponse.class;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getBrandID() {
		return brandID;
	}

	public void setBrandID(String brandID) {
		this.brandID = brandID;
	}

	
}
