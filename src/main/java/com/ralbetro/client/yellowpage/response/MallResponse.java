package com.ralbetro.client.yellowpage.response;

import com.ralbetro.client.common.core.ApiResponse;
import com.ralbetro.client.yellowpage.entity.OnSaleAct;

import java.util.ArrayList;

/**
 * Base answer fields plus a list of OnSaleAct entries under the name saleInfo; it holds no Mall
 * objects.
 */
public class MallResponse extends ApiResponse {
	private ArrayList<OnSaleAct> saleInfo;

	public ArrayList<OnSaleAct> getSaleInfo() {
		return saleInfo;
	}
}
