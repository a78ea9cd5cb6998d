package com.ralbetro.client.common.core;

/**
 * 常量类
 * 
 */
public abstract class Constants {

	/**
	 * SDK版本号
	 */
    public static final String SDK_VERSION = "";
	
    /**
     * 字符编码UTF-8
     */
    public static final String CHARSET_UTF8 = "UTF-8";
    /**
     * 字符编码GBK
     */
    public static final String CHARSET_GBK = "GBK";
    /**
     * JSON响应格式
     */
    public static final String FORMAT_JSON = "json";
    /**
     * HMAC签名方式
     */
    public static final String SIGN_METHOD_HMAC = "hmac";
    /**
     * MD5签名方式
     */
    public static final String SIGN_METHOD_MD5 = "md5";
    /**
     * 时区
     */
    public static final String DATE_TIMEZONE = "GMT+8";
    /**
     * 时间日期格式
     */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** 
     * HTTP 失败响应码
     */
    public static final String HTTP_RESPONSE_FAIL = "500";
    /** 
     * HTTP 失败响应信息
     */
    public static final String HTTP_RESPONSE_FAIL_MESSAGE = "连接失败，请检查网络状态";
    /** 
     * 返回数据错误码:数据错误
     */
    public static final String DATA_RESPONSE_FAIL = "1001";
    /**
     * 返回数据错误信息: 数据错误
     */
    public static final String DATA_RESPONSE_FAIL_MESSAGE = "网络错误请稍后再试";
    /**
     * 返回数据结果: 失败
     */
    public static final String RESULT_FAIL = "0";
    /**
     * 返回数据结果: 成功
     */
    public static final String RESULT_SUCCESS = "1";
    /**
     * 开发模式
     */
    public static final boolean DEV_MOD = false;
   
}
