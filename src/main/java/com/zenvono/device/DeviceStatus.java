/*
 * Reports true when the Build properties look like an emulator or the device shows signs of root:
 * test-keys in the build tags, or an su binary at any of a fixed list of paths. check()
 * short-circuits, so the file system is probed only when the emulator test is false.
 */
package com.zenvono.device;

import android.os.Build;

import java.io.File;

/**
 * 设备检测：模拟器或已 root 的设备返回 true（初始化参数 device_check）
 */
public class DeviceStatus {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su"};

    public static boolean check() {
        return isEmulator() || isRooted();
    }

    private static boolean isEmulator() {
        // String.valueOf turns a null Build field into "null", so none of the string tests throws.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        String product = String.valueOf(Build.PRODUCT);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || hardware.contains("goldfish") || hardware.contains("ranchu")
                || product.startsWith("sdk") || product.contains("emulator")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"));
    }

    private static boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        // Returns at the first path that exists.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
