package com.ralbetro.client.yellowpage.response;

import com.ralbetro.client.common.core.ApiResponse;
import com.ralbetro.client.yellowpage.entity.SaleInfo;

import java.util.ArrayList;

/**
 * Base answer fields plus the sales, each a SaleInfo with epoch-millisecond times, under the name
 * saleInfo.
 */
public class SaleInfoResponse extends ApiResponse {
	private ArrayList<SaleInfo> saleInfo;

	public ArrayList<SaleInfo> getSaleInfo() {
		return saleInfo;
	}
}
