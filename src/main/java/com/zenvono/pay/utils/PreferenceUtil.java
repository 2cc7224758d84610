package com.zenvono.pay.utils;

import android.content.Context;

/**
 * The same preferences as SpUtil, under the name the Mine screen uses.
 */
public class PreferenceUtil {

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return SpUtil.getBoolean(context, key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SpUtil.putBoolean(context, key, value);
	}
}
