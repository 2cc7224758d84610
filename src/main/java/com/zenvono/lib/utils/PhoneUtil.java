/*
 * Gathers device identifiers and the screen size. init fills the public imei, mac and app_version
 * fields from an activity, using "" for any value it cannot read. getDevice_Id keeps one id for
 * the life of the process: it prefers ANDROID_ID, then an id saved in shared preferences, and
 * otherwise creates a random id and saves it.
 */
package com.zenvono.lib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.SpUtil;

import java.util.UUID;

/**
 * 设备信息
 */
public class PhoneUtil {
    private static final String TAG = "PhoneUtil";
    private static final String KEY_DEVICE_ID = "__device_id";

    /**
     * Stays "" until init runs.
     */
    public static String imei = "";
    public static String mac = "";
    public static String app_version = "";

    private static String deviceId;

    /**
     * 读取 imei、mac 和应用版本号
     */
    public static void init(Activity activity) {
        imei = getIMEI(activity);
        WifiInfo wifiInfo = NetworkUtil.getWifiInfo(activity);
        mac = wifiInfo == null || wifiInfo.getMacAddress() == null ? "" : wifiInfo.getMacAddress();
        String versionName = AppUtil.getVersionName(activity);
        app_version = versionName == null ? "" : versionName;
        LogUtil.i(TAG, "imei=" + imei + " mac=" + mac + " app_version=" + app_version);
    }

    /**
     * 固定的设备标识：ANDROID_ID，取不到时生成一个 UUID 并保存
     */
    public static String getDevice_Id(Context context) {
        // Once set, the cached id is returned and later context arguments are ignored.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = SpUtil.getString(context, KEY_DEVICE_ID, "");
            if (TextUtils.isEmpty(id)) {
                // A 36-character UUID with its dashes removed, leaving 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                // Saved so the same id survives restarts while ANDROID_ID stays empty.
                SpUtil.putString(context, KEY_DEVICE_ID, id);
            }
        }
        deviceId = id;
        return deviceId;
    }

    /**
     * 有 READ_PHONE_STATE 权限时返回设备号，否则返回 ""
     */
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        // Below API 23 the permission is granted at install, so only API 23 and above are checked
        // at run time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixel width of the current display metrics, which swaps with height when the orientation
        // changes.
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 应用是否已安装
     */
    public static boolean isanzhuang(Context context, String pkg) {
        try {
            // True when the package manager knows the name. NameNotFoundException gives false.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
