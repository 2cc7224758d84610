/*
 * Shows short or long toasts from text or a string resource. Toast.makeText needs a thread with a
 * Looper, normally the main thread.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void toastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void toastLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
