package com.zenvono.pay.utils;

import android.content.Context;

import com.zenvono.lib.utils.PhoneUtil;

/**
 * Thin wrapper that hands the installed-app check straight to PhoneUtil.isanzhuang.
 */
public class ApkUtils {

    /**
     * 判断应用是否已安装
     */
    public static boolean isAnZhuang(Context context, String packageName) {
        return PhoneUtil.isanzhuang(context, packageName);
    }
}
