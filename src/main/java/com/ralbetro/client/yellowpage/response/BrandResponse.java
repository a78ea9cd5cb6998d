package com.ralbetro.client.yellowpage.response;

import com.ralbetro.client.common.core.ApiResponse;
import com.ralbetro.client.yellowpage.entity.OnSaleInfo;

/**
 * Answer to DistanceBrandRequest; besides the base fields it carries one OnSaleInfo under
 * onSaleInfos.
 */
public class BrandResponse extends ApiResponse {
	private OnSaleInfo onSaleInfos;

	public OnSaleInfo getOnSaleInfos() {
		return onSaleInfos;
	}
}
