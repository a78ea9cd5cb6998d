/*
 * Holds the server locations the request classes read: two base domain strings and a set of
 * relative action paths under yellow/. Each request class hands one of these paths to the
 * getApiUrl(String) helper it inherits from BaseRequest. The base domains end in a slash and the
 * relative paths start without one.
 */
package com.ralbetro.client.yellowpage.config;

public class Config {
	public static final String DEV_DOMAIN = "http://203.0.113.10:8000/yellowpage/";
	public static final String PROD_DOMAIN = "http://directory.example/";
	
	/**
	 * Request classes pick their path from here. SaleInfoRequest and SubViewRequest choose among
	 * several of these paths at call time, depending on their fields.
	 */
	public static final String FIND_PRO_DISTRICT = "yellow/merchant_findByProvinceDistrictList.do";
	public static final String FIND_PRO_MALL = "yellow/merchant_findByProvinceAllSaleInfoListMerchant.do";
	public static final String FIND_PRO_HOT = "yellow/merchant_findByProvinceHotNewsList.do";
	public static final String FIND_MALL_ONSALE = "yellow/merchant_findByMerchantIdSaleInfoList.do";
	public static final String BRAND_SALEINFO = "yellow/merchant_findByBrandIDSaleInfoList.do";
	public static final String DOWNLOAD_COUPON = "yellow/merchant_addUserInfo.do";
	public static final String SUB_MALL = "yellow/merchant_SubscribeMerchantAdd.do";
	public static final String SUB_BRAND = "yellow/merchant_SubscribeBrandAdd.do";
	public static final String DISTRICT_BRAND = "yellow/merchant_findDistrictByIdBrandList.do";
	public static final String MALL_TYPE = "yellow/merchant_findMerchantTypes.do";
	public static final String FIND_ALL_TYPE = "yellow/merchant_findBrandAllList.do";
	public static final String UPDATE_APK = "yellow/merchant_getVersion.do";
	public static final String VIEW_MALL = "yellow/merchant_viewMerchantAdd.do";
	public static final String VIEW_BRAND = "yellow/merchant_viewBrandAdd.do";
	/**
	 * Unlike the neighbouring constants, this is a complete absolute URL, not a path relative to a
	 * domain.
	 */
	public static final String STAT_URL = "http://metrics.example/site_param.do";
	
	public static final String PUSH_ONSALE = "yellow/merchant_findSaleInfoByDays.do";
	public static final String DISTANCE_BRAND = "yellow/merchant_findByDistanceTypeBrandList.do";
	public static final String DISTANCE_MALL = "yellow/merchant_findByDistanceMerchantList.do";
}
