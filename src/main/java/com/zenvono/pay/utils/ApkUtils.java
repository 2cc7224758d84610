package com.zenvono.pay.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkUtils {

    /**
     * 判断应用是否已安装
     */
    public static boolean isAnZhuang(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
