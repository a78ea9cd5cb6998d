package com.ralbetro.client.yellowpage.response;

import com.ralbetro.client.common.core.ApiResponse;
import com.ralbetro.client.yellowpage.entity.BusDistrict;

import java.util.ArrayList;

/**
 * Base answer fields plus the business districts of a city, each a BusDistrict, under the name
 * district.
 */
public class DistrictRespose extends ApiResponse {
	private ArrayList<BusDistrict> district;

	public ArrayList<BusDistrict> getDistrict() {
		return district;
	}
}
