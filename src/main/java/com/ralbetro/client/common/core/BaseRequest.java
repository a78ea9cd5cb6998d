package com.ralbetro.client.common.core;

public class BaseRequest {
	
    /**
     * 获取应用的api请求地址
     * @param req_url
     */

	public  String getApiUrl(String req_url){
			// req_url is appended as-is after the trailing slash, so a leading '/' produces a
			// double slash. The system property yp.api.url replaces the server address.
			return System.getProperty("yp.api.url", "https://yp-service.example/")+req_url;
	}
}
