/*
 * Sends a device's IMEI, SIM serial number and mobile number to the path held by
 * Config.DOWNLOAD_COUPON, and parses the reply as PhoneNOSubResponse. getApiMethodName returns
 * null and there is no parameter map, so the pair list is the only data this request carries.
 */
package com.ralbetro.client.yellowpage.request;

import com.ralbetro.client.common.core.ApiRequest;
import com.ralbetro.client.common.core.BaseRequest;
import com.ralbetro.client.yellowpage.config.Config;
import com.ralbetro.client.yellowpage.response.PhoneNOSubResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 订阅信息请求
 * 
 * @Package com.ralbetro.client.yellowpage.request
 * @ClassName: PhoneNOSubRequest
 *
 */
public class PhoneNOSubRequest extends BaseRequest implements
		ApiRequest<PhoneNOSubResponse> {
	// imei
	private String imei;
	// 卡序列号
	private String simno;
	// 手机
	private String mobile;

	@Override
	public String getApiUrl() {
		return this.getApiUrl(Config.DOWNLOAD_COUPON);
	}

	@Override
	public String getApiMethodName() {
		return null;
	}

	@Override
	public List<NameValuePair> getNameValuePair() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// The pairs go in the order imei, simno, mobile, and each is added even when its field was
		// never set.
		list.add(new BasicNameValuePair("imei", imei));
		list.add(new BasicNameValuePair("simno", simno));
		list.add(new BasicNameValuePair("mobile", mobile));
		return list;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getSimno() {
		return simno;
	}

	public void setSimno(String simno) {
		this.simno = simno;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	@Override
	public Map<String, String> getNameValueMap() {
		return null;
	}

	@Override
	public Class<PhoneNOSubResponse> getResponseClass() {
		return PhoneNOSubResponse.class;
	}

}
