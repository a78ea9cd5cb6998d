package com.ralbetro.client.common.core;

import android.content.Context;

/**
 * SdkClient
 * 
 */
public interface SdkClient {
	
	 /**
     * 执行并返回响应结果
     *
     * @param request       ApiRequest 参数
     * @param context	        Activity控件
     * @return T            ApiResponse实例
     * @throws ApiException 
     */
	<T extends ApiResponse> T execute(ApiRequest<T> request,Context context) throws ApiException;
	
    /**
     * @param request         ApiRequest 参数
     * @param token           token
     * @param sessionKey      sessionKey
     * @param context	        Activity控件
     * @return T            ApiResponse实例
     * @throws ApiException 
     */
	<T extends ApiResponse> T execute(ApiRequest<T> request,String token,String sessionKey,Context context) throws ApiException;
	
	/**
     * @param request         ApiRequest 参数
     * @param token           token
     * @param sessionKey      sessionKey
     * @param context	        Activity控件
     * @param imgUrl          上传图片路径
     * @return T            ApiResponse实例
     * @throws ApiException 
     */
	<T extends ApiResponse> T execute(ApiRequest<T> request,String token,String sessionKey,Context context,String imgUrl) throws ApiException;
}
