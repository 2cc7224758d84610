/*
 * Returns the current Wi-Fi connection info through the application context. It returns null when
 * there is no WifiManager or a SecurityException is thrown.
 */
package com.zenvono.lib.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {

    /**
     * 当前 wifi 信息，取不到时返回 null
     */
    public static WifiInfo getWifiInfo(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getConnectionInfo();
        } catch (SecurityException e) {
            return null;
        }
    }
}
