/*
 * Builds two JSON strings: one with Build properties and the screen size in pixels, and one
 * listing the package names of installed apps that lack the system flag.
 */
package com.zenvono.lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 设备信息与已安装应用，作为初始化参数上报
 */
public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    /**
     * 设备信息 JSON 串
     */
    public static String getDeviceInfo(Context context) {
        JSONObject obj = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a missing Build field is simply
            // absent from the JSON.
            obj.put("brand", Build.BRAND);
            obj.put("manufacturer", Build.MANUFACTURER);
            obj.put("model", Build.MODEL);
            obj.put("device", Build.DEVICE);
            obj.put("product", Build.PRODUCT);
            obj.put("hardware", Build.HARDWARE);
            obj.put("fingerprint", Build.FINGERPRINT);
            obj.put("os_version", Build.VERSION.RELEASE);
            obj.put("sdk_int", Build.VERSION.SDK_INT);
            obj.put("screen_width", PhoneUtil.getScreenWidth(context));
            obj.put("screen_height", PhoneUtil.getScreenHeight(context));
        } catch (JSONException e) {
            // On an exception, the fields added so far are still returned.
            LogUtil.e(TAG, e.getMessage());
        }
        return obj.toString();
    }

    /**
     * 已安装的非系统应用包名 JSON 数组串
     */
    public static String getApps(Context context, String scene) {
        JSONArray array = new JSONArray();
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packages) {
            // A package with no applicationInfo is counted as non-system. Updated system apps keep
            // FLAG_SYSTEM and are left out.
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                array.put(info.packageName);
            }
        }
        // The scene is used only in this log line.
        LogUtil.i(TAG, scene + " apps:" + array.length());
        return array.toString();
    }
}
