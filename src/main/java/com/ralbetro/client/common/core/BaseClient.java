/*
 * Sends ApiRequest calls as HTTP POSTs and turns the reply into the request's response type with
 * Gson. Each execute overload takes the request's name-value list, appends appKey and a
 * URL-encoded reqparam built from the key and secret, posts the list, and deserializes the reply.
 * The token/sessionKey overloads also append those two values, and the imgUrl overload posts
 * through HttpClientUtil.post with a file field name read from the request's "imgFormName" map
 * entry. A missing reply yields FailedReponse's HTTP-failure response, and a reply Gson cannot
 * parse yields its data-failure response.
 */
package com.ralbetro.client.common.core;

import android.content.Context;
import android.util.Log;

import com.ralbetro.client.common.util.Cryptogram;
import com.ralbetro.client.common.util.HttpClientUtil;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * BaseClient
 * 
 */
public class BaseClient implements SdkClient {

	/**
	 * Sent as the appKey parameter and joined with appSecret as "key$secret" to form the source
	 * text of reqparam.
	 */
	private String appKey;
	/**
	 * Used both inside the reqparam source text and as the key handed to Cryptogram.encryptByKey;
	 * it is never added as a parameter of its own.
	 */
	private String appSecret;
	/**
     * appKey的参数名称
     */
    private static final String APP_KEY = "app_key";
    /**
     * 格式化的参数名称
     */
    private static final String FORMAT = "format";
    /**
     * 方法参数名称
     */
    private static final String METHOD = "method";
    /**
     * 时间戳参数名称
     */
    private static final String TIMESTAMP = "timestamp";
    /**
     * 版本号参数名称
     */
    private static final String VERSION = "v";
    /**
     * 签名参数名称
     */
    private static final String SIGN = "sign";
    /**
     * 签名方法参数名称
     */
    private static final String SIGN_METHOD = "sign_method";
    /**
     * 响应格式
     */
    private String format = Constants.FORMAT_JSON;
    /**
     * 签名方式
     */
    private String signMethod = Constants.SIGN_METHOD_HMAC;
    /**
     * HTTP连接超时设置
     */
    private int connectTimeout = 0;
    /**
     * HTTP响应超时设置
     */
    private int readTimeout = 0;
	
	
	/**
	 * Both values are stored as given; a null one becomes the text "null" inside the "key$secret"
	 * source string.
	 */
	public BaseClient(String appKey,String appSecret){
		this.appKey = appKey;
		this.appSecret = appSecret;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T extends ApiResponse> T execute(ApiRequest<T> request, String token,
			String sessionKey, Context context) throws ApiException {
		Log.i(BaseClient.class.getName(), request.getApiUrl());
		
        // The extra pairs go straight into whatever list getNameValuePair returns, so a request
        // that hands back the same list each time gains them again on every call.
        List<NameValuePair> listValue = request.getNameValuePair();
        if (listValue == null)
			listValue = new ArrayList<NameValuePair>();
		listValue.add(new BasicNameValuePair("appKey",this.appKey));
		String oriSource = this.appKey + "$" + this.appSecret;
		String reqparam = "";
		try {
			// If encryption or encoding throws, the stack trace is printed and reqparam stays
			// empty, and the request is still sent with an empty reqparam pair.
			reqparam = URLEncoder.encode(Cryptogram.encryptByKey(oriSource,appSecret));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		listValue.add(new BasicNameValuePair("reqparam", reqparam));
		// token and sessionKey are added even when null, since BasicNameValuePair accepts a null
		// value.
		listValue.add(new BasicNameValuePair("token", token));
        listValue.add(new BasicNameValuePair("sessionKey", sessionKey));

        String returnJson = null;
        // Any exception from the POST is discarded and leaves returnJson null, so a thrown error
        // and a null reply both end in the HTTP-failure response below.
        try {
            returnJson = HttpClientUtil.getHttpPOSTJSON(request.getApiUrl(),
                    listValue, context);
        } catch (Exception e) {
        }
        Gson g = new Gson();
        T responseT;
        // Example: no reply gives result "0" with code "500"; a reply Gson cannot parse gives
        // result "0" with code "1001".
        if (returnJson == null) {
            responseT = FailedReponse.getHttpFailResponse(request.getResponseClass());
        } else {
            // 对结果反序列化出异常的容错处理,当返回不是json格式时返回网络错误请稍后再试
            try {
                 // For an empty reply Gson returns null instead of throwing, so the caller
                 // receives null rather than a failure response.
                 responseT = g.fromJson(returnJson,request.getResponseClass());
            } catch (Exception e) {
                responseT = FailedReponse.getDataFailResponse(request.getResponseClass());
            }
        }
        return responseT;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends ApiResponse> T execute(ApiRequest<T> request, String token,
			String sessionKey, Context context, String imgUrl) throws ApiException {
		Log.i(BaseClient.class.getName(), request.getApiUrl());
		
        List<NameValuePair> listValue = request.getNameValuePair();
        if (listValue == null)
			listValue = new ArrayList<NameValuePair>();
		listValue.add(new BasicNameValuePair("appKey",this.appKey));
		String oriSource = this.appKey + "$" + this.appSecret;
		String reqparam = "";
		try {
			reqparam = URLEncoder.encode(Cryptogram.encryptByKey(oriSource,appSecret));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		listValue.add(new BasicNameValuePair("reqparam", reqparam));
		listValue.add(new BasicNameValuePair("token", token));
        listValue.add(new BasicNameValuePair("sessionKey", sessionKey));

        String returnJson = null;
        try {
            // Posts through HttpClientUtil.post instead of the JSON form, and the Android Context
            // is not passed on. Because getNameValueMap is called inside the try, a null map also
            // ends as the HTTP-failure response.
            returnJson = HttpClientUtil.post(request.getApiUrl(),
                    listValue, request.getNameValueMap().get("imgFormName"), imgUrl);
        } catch (Exception e) {
        }
        Gson g = new Gson();
        T responseT;
        if (returnJson == null) {
            responseT = FailedReponse.getHttpFailResponse(request.getResponseClass());
        } else {
            // 对结果反序列化出异常的容错处理,当返回不是json格式时返回网络错误请稍后再试
            try {
                 responseT = g.fromJson(returnJson,request.getResponseClass());
            } catch (Exception e) {
                responseT = FailedReponse.getDataFailResponse(request.getResponseClass());
            }
        }
        return responseT;
	}
	
	/**
	 * This overload adds only appKey and reqparam to the request's own pairs; no token or
	 * sessionKey pair is sent.
	 */
	@Override
	public <T extends ApiResponse> T execute(ApiRequest<T> request,
			Context context) throws ApiException {
		Log.i(BaseClient.class.getName(), request.getApiUrl());
		
        List<NameValuePair> listValue = request.getNameValuePair();
		if (listValue == null)
			listValue = new ArrayList<NameValuePair>();

		listValue.add(new BasicNameValuePair("appKey",this.appKey));
		String oriSource = this.appKey + "$" + this.appSecret;
		String reqparam = "";
		try {
			reqparam = URLEncoder.encode(Cryptogram.encryptByKey(oriSource,appSecret));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		listValue.add(new BasicNameValuePair("reqparam", reqparam));

        String returnJson = null;
        try {
            returnJson = HttpClientUtil.getHttpPOSTJSON(request.getApiUrl(),
                    listValue, context);
        } catch (Exception e) {
        }
        Gson g = new Gson();
        T responseT;
        if (returnJson == null) {
            responseT = FailedReponse.getHttpFailResponse(request.getResponseClass());
        } else {
            // 对结果反序列化出异常的容错处理,当返回不是json格式时返回网络错误请稍后再试
            try {
                 responseT = g.fromJson(returnJson,request.getResponseClass());
            } catch (Exception e) {
                responseT = FailedReponse.getDataFailResponse(request.getResponseClass());
            }
        }
        return responseT;
	}

}
