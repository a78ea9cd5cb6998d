package com.ralbetro.client.yellowpage.response;

import com.ralbetro.client.common.core.ApiResponse;
import com.ralbetro.client.yellowpage.entity.BrandType;

import java.util.ArrayList;

/**
 * Base answer fields plus the list of merchant types, each a BrandType, under the name
 * merchantType.
 */
public class BrandTypeResponse extends ApiResponse {
	private ArrayList<BrandType> merchantType;

	public ArrayList<BrandType> getMerchantType() {
		return merchantType;
	}
}
