package com.ralbetro.client.common.core;

import com.cytevel.common.util.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * ApiContext
 * api 执行的上下文,包括AppKey,Signature, 以及一些常用的参数
 */
public class ApiContext {

    /**
     * 请求参数
     */
    public static final String PARAMETERS = "parameters";
    /**
     * appkey 字段名称
     */
    public static final String APPKEY = "appkey";
    /**
     * 签名Signature
     */
    public static final String SIGNATURE = "sign";
    /**
     * 用户ID
     */
    public static final String USER_ID = "test_id";
    /**
     * appid
     */
    public static final String APPID = "appid";
    /**
     * 用户昵称
     */
    public static final String USER_NICK = "test_nick";


    /**
     * Holds every parameter under one key space. Adding an existing key replaces its old value.
     */
    private Map<String, String> parameters = new HashMap<String, String>();

    /**
     * @return the parameter of key
     */
    public String getAppKey() {
        return getParameter(APPKEY);
    }
    /**
     * @return the parameter of key
     */
    public String getAppId() {
        return getParameter(APPID);
    }

    /**
     * @return the parameter of key
     */
    public String getSignature() {
        return getParameter(SIGNATURE);
    }

    /**
     * @return the parameter of key
     */
    public Long getUserId() {
        String userId = getParameter(USER_ID);
        // Returns null when Tools.isEmpty accepts the stored text. Otherwise the text must
        // parse as a long, or Long.valueOf throws NumberFormatException.
        return Tools.isEmpty(userId) ? null : Long.valueOf(userId);
    }

    /**
     * @return the parameter of key
     */
    public String getUserNick() {
    	return getParameter(USER_NICK);
    }

    /**
     * @return the parameter of key
     */
    public String getParameter(String key) {
        return this.parameters.get(key);
    }

    /**
     * 批量增加参数
     *
     * @param parameters 参数
     */
    public void addParameters(Map<String, String> parameters) {
        // A null or empty map changes nothing. Keys already present are overwritten by the
        // incoming entries.
        if (parameters != null && !parameters.isEmpty()) {
            this.parameters.putAll(parameters);
        }
    }

    /**
     * 增加参数
     *
     * @param key,value
     */
    public void addParameter(String key, String value) {
        // HashMap accepts a null value, and it reads back the same as an absent key.
        this.parameters.put(key, value);
    }

}
