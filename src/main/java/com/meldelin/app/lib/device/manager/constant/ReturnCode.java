/*
 * Maps server and network error code strings to user-facing Chinese messages through a static
 * table that is filled once when the class loads and is then only read by getMessageByReturnCode.
 */
package com.meldelin.app.lib.device.manager.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：错误编码映射
 */
public class ReturnCode {
    /**
     * Keys are the code strings declared below, and the map is never written outside the static
     * block, so every lookup sees the same fixed table.
     */
    private static final Map<String, String> MESSAGE_MAPPING = new HashMap<String, String>();

    public static final String ERROR_CODE_DEVICE_NOT_ON_LINE = "10020022";// 设备不在线
    public static final String ERROR_CODE_DEVICE_TIMEOUT = "10020020";// 设备请求超时
    public static final String ERROR_CODE_USER_LOGIN_TIMEOUT = "10020006";// 用户登录超时
    /**
     * Has no entry in the table, so looking it up returns null, as does
     * VOLLEY_RETURN_CODE_UNKNOWN.
     */
    public static final String ERROR_CODE_DEVICE_RESOURCE_FOBIDDEN = "30220101";// 设备资源不可用
    /**
     * App错误
     */
    public static final String VOLLEY_RETURN_CODE_UNKNOWN = "-99";
    /**
     * 未联网
     */
    public static final String VOLLEY_RETURN_CODE_NO_CONNECTION = "-98";
    /**
     * 网络错误
     */
    public static final String VOLLEY_RETURN_CODE_NETWORK_ERROR = "-97";
    /**
     * 网络超时
     */
    public static final String VOLLEY_RETURN_CODE_TIMEOUT = "-96";
    /**
     * Server错误
     */
    public static final String VOLLEY_RETURN_CODE_SERVER_ERROR = "-95";
    /**
     * 解析错误
     */
    public static final String VOLLEY_RETURN_CODE_PARSE_ERROR = "-94";
    /**
     * 授权失败提示
     */
    public static final String VOLLEY_RETURN_CODE_AUTH_FAIL_ERROR = "-93";
    /**
     * 连接server失败
     */
    public static final String VOLLEY_RETURN_CODE_CONNECTION_SERVER_ERROR = "-92";

    static {
        MESSAGE_MAPPING.put(ReturnCode.ERROR_CODE_DEVICE_NOT_ON_LINE, "设备不在线，请检查家庭设备连接状态");
        // A device timeout shows the same text as an offline device, so the user is told to check
        // the device connection in both cases.
        MESSAGE_MAPPING.put(ReturnCode.ERROR_CODE_DEVICE_TIMEOUT, "设备不在线，请检查家庭设备连接状态");

        MESSAGE_MAPPING.put(ReturnCode.VOLLEY_RETURN_CODE_NO_CONNECTION, "未连接网络，请检查网络设置");
        MESSAGE_MAPPING.put(ReturnCode.VOLLEY_RETURN_CODE_CONNECTION_SERVER_ERROR, "连接到服务器失败，请重试");
        MESSAGE_MAPPING.put(ReturnCode.VOLLEY_RETURN_CODE_NETWORK_ERROR, "连接网络失败，请重试");
        MESSAGE_MAPPING.put(ReturnCode.VOLLEY_RETURN_CODE_TIMEOUT, "网络不给力，连接超时请重试");
        MESSAGE_MAPPING.put(ReturnCode.VOLLEY_RETURN_CODE_SERVER_ERROR, "服务器开小差了，请重试");
        MESSAGE_MAPPING.put(ReturnCode.VOLLEY_RETURN_CODE_PARSE_ERROR, "当前请求服务不支持，请升级App");
        MESSAGE_MAPPING.put(ReturnCode.VOLLEY_RETURN_CODE_AUTH_FAIL_ERROR, "请求失败，当前请求未被授权");
        MESSAGE_MAPPING.put(ReturnCode.ERROR_CODE_USER_LOGIN_TIMEOUT, "亲，登录超时请重新登录");
    }

    /**
     * Returns null for any code not put in the static block, including a null code, so callers
     * need their own fallback text.
     */
    public static String getMessageByReturnCode(String returnCode) {
        return MESSAGE_MAPPING.get(returnCode);
    }
}
