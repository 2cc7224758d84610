/*
 * Reads and writes strings and booleans in one private SharedPreferences file.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地设置，全部存在同一个 SharedPreferences 文件里
 */
public class SpUtil {
    private static final String FILE_NAME = "zenvono_sdk";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk asynchronously, so a read straight
        // afterwards already sees the new value.
        getSp(context).edit().putString(key, value).apply();
    }

    /**
     * The boxed result is never null, because defValue is a primitive.
     */
    public static Boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }
}
