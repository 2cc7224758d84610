/*
 * A global logging switch that is off by default, so nothing is logged until setLogEnabled(true)
 * is called.
 */
package com.zenvono.lib.utils;

import android.util.Log;

/**
 * 日志开关，关闭时不输出。
 */
public class LogUtil {
    private static boolean logEnabled = false;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void e(String tag, String msg) {
        if (logEnabled) {
            // String.valueOf passes a null message as "null", because Log rejects a null message.
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (logEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
