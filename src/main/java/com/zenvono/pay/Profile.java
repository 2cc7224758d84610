/*
 * Fixed build constants for the SDK. PARENT_TYPE_PREFIX "AF" forms the manifest meta-data keys
 * that FusionSDK reads, such as AF_APPID and AF_CHANNELID.
 */
package com.zenvono.pay;

public class Profile {

    public static final String FUSION_TYPE = "tuanwan";
    public static final String PARENT_TYPE = "zenvono";
    public static final String PARENT_TYPE_PREFIX = "AF";
    public static final int PARENT_TYPE_VERSION = 5;
    public static final String CHANNEL = "soltenex";

    /*---------------------------------------- SDK Module ----------------------------------------*/

    public static final String SDK_PKG;
    public static final String SDK_DIR = "soltenex";
    public static final boolean DEBUG_MODE = false;
    public static final boolean LOG_ENABLED = false;
    public static final boolean IS_SMALL = true;
    public static final boolean SERVER_APP_REPORT = false;
    public static final boolean USE_CHARGING_POINT = false;

    /*---------------------------------------- Basic Config ----------------------------------------*/

    /**SDK版本号*/
    public static final String SDK_VERSION_NAME = "5.6.1";
    /**
     * Numeric counterpart of SDK_VERSION_NAME; here 5.6.1 pairs with 5610.
     */
    public static final int SDK_VERSION_CODE = 5610;
    public static final String ACTIVITY_AGENT = "soltenex";

    static {
        // Assigned in a static initializer, so SDK_PKG is not a compile-time constant and other
        // classes read it at run time instead of inlining it.
        SDK_PKG = "com.soltenex.pay";
    }
}
