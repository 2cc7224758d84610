package com.valnonix;

/**
 * Mutable process-wide settings. appId defaults to "2" and retailer to "1".
 */
public class HttpUtil {

    public static final String TAG = "HttpUtil";

    public static String appId = "2";
    public static String retailer = "1";
    public static String appkey = "";

    public static String dataEyeAppId = "";
    public static String trackingIO_APPKEY = "";
}
