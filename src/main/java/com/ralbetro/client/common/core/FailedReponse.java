/*
 * Builds failure responses of whichever ApiResponse subtype a request expects. Each method creates
 * the instance through the class's no-argument constructor and sets result "0" together with a
 * code and a message. getHttpFailResponse sets code "500" with the connection-failure text, and
 * getDataFailResponse sets code "1001" with the retry-later text.
 */
package com.ralbetro.client.common.core;

public class FailedReponse {
	
	/**
	 * http 请求失败
	 * @param responseClass
	 * @return
	 */
	public static <T extends ApiResponse> T getHttpFailResponse(Class<T> responseClass){
		T response = null;
		try {
			response = responseClass.newInstance();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		response.setResult(Constants.RESULT_FAIL);
		response.setCode(Constants.HTTP_RESPONSE_FAIL);
		response.setDescription(Constants.HTTP_RESPONSE_FAIL_MESSAGE);
		return response;
	}
	
	/**
	 * 数据错误
	 * @param responseClass
	 * @return
	 */
	public static <T extends ApiResponse> T getDataFailResponse(Class<T> responseClass){
		T response = null ;
		try {
			response = responseClass.newInstance();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		response.setResult(Constants.RESULT_FAIL);
		response.setCode(Constants.DATA_RESPONSE_FAIL);
		response.setDescription(Constants.DATA_RESPONSE_FAIL_MESSAGE);
		return response;
	}
}
