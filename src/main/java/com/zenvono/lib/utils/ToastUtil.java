/*
 * Passes the context and message unchanged to the pay module's ToastUtil.toastShort.
 */
package com.zenvono.lib.utils;

import android.content.Context;

public class ToastUtil {

    public static void toastShort(Context context, String msg) {
        com.zenvono.pay.utils.ToastUtil.toastShort(context, msg);
    }
}
