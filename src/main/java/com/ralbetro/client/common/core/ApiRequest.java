/*
 * Describes one API call: its method name, target URL, the response class the reply is
 * deserialized into, and its parameters as an ordered name-value list and as a map.
 */
package com.ralbetro.client.common.core;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
* Api请求封装接口
 * 
 */
public interface ApiRequest<T extends ApiResponse> {
	
	/**
	 * 获取API方法名
	 * @return
	 */
    String getApiMethodName();
    /**
     * 获取response对象的类
     * @return
     */
    Class<T> getResponseClass();
    
    public  String getApiUrl();
    
    /**
     * 获取请求参数名-值列表
     * @return
     */
    List<NameValuePair> getNameValuePair();
    /**
     * 获取请求参数名-值映射关系
     * @return
     */
    Map<String, String> getNameValueMap();
}
