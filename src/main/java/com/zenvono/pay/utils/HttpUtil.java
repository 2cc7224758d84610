/*
 * Holds process-wide static settings: an app and retailer identifier, a key, several third-party
 * service identifiers and two device identifiers, all readable and reassignable by any code.
 */
package com.zenvono.pay.utils;

/**
 * Mutable process-wide settings. appId defaults to "2" and retailer to "1".
 */
public class HttpUtil {

    public static final String TAG = "HttpUtil";

    /**
     * These fields are non-final and unsynchronized, so a write from one thread replaces the value
     * for all callers.
     */
    public static String appId = "2";
    public static String retailer = "1";
    public static String appkey = "";

    /**
     * The service identifiers start as empty strings until code assigns them.
     */
    public static String dataEyeAppId = "";
    public static String trackingIO_APPKEY = "";
    public static String APP_LOG_APPID = "";
    public static String APP_LOG_APPNAME = "";
    public static String Tencent_UserActionSetID = "";
    public static String Tencent_AppSecretKey = "";
    public static String KuaiShou_AppId = "";
    public static String KuaiShou_AppName = "";
    public static String HuiChuan_AppId = "";
    public static String HuiChuan_AppName = "";

    public static String rrid = "";
    public static String oaid = "";
}
