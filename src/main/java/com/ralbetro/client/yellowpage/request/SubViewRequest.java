/*
 * Records a subscription to, or a view of, a shop or brand. The type code picks one of four server
 * paths, and type, imei and markid are then sent as pairs, with the reply parsed as
 * SubViewResponse. Set type before calling getApiUrl.
 */
package com.ralbetro.client.yellowpage.request;

import com.ralbetro.client.common.core.ApiRequest;
import com.ralbetro.client.common.core.BaseRequest;
import com.ralbetro.client.yellowpage.config.Config;
import com.ralbetro.client.yellowpage.response.SubViewResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户查看或订阅请求
 * 
 * @Package com.ralbetro.client.yellowpage.request
 * @ClassName: SubViewRequest
 *
 */
public class SubViewRequest extends BaseRequest implements
		ApiRequest<SubViewResponse> {
	// 订阅类型 2:店铺，3:品牌，5:浏览品牌,6:浏览店铺
	private String type;
	// imei
	private String imei;
	// 品牌ID或店铺ID
	private long markid;

	@Override
	public String getApiUrl() {
		String url = null;
		// equals is called on type, so a null type throws a NullPointerException. For example,
		// type "5" resolves to VIEW_BRAND, while any code other than 2, 3, 5 or 6 leaves url null.
		if (type.equals("2"))
			url = getApiUrl(Config.SUB_MALL);
		else if (type.equals("3"))
			url = getApiUrl(Config.SUB_BRAND);
		else if (type.equals("5"))
			url = getApiUrl(Config.VIEW_BRAND);
		else if (type.equals("6"))
			url = getApiUrl(Config.VIEW_MALL);
		return url;
	}

	@Override
	public String getApiMethodName() {
		return "com.cytevel.subview";
	}

	@Override
	public List<NameValuePair> getNameValuePair() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("type", type));
		list.add(new BasicNameValuePair("imei", imei));
		// markid is a primitive long, so an id that was never set is sent as the text "0".
		list.add(new BasicNameValuePair("markid", String.valueOf(markid)));
		return list;
	}

	@Override
	public Map<String, String> getNameValueMap() {
		return null;
	}

	@Override
	public Class<SubViewResponse> getResponseClass() {
		return SubViewResponse.class;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public long getMarkid() {
		return markid;
	}

	public void setMarkid(long markid) {
		this.markid = markid;
	}

}
