/*
 * Each track call joins the page type and an action suffix into one event name; for example, type
 * "task" with "_back" gives "task_back". An empty type records nothing, and typeFromIntent returns
 * one for a missing extra or a null intent.
 */
package com.zenvono.pay.tracking.buried;

import android.content.Intent;
import android.text.TextUtils;

import com.zenvono.analyze.DataFocus;
import com.zenvono.pay.activity.TabActivity;

/**
 * 网页的埋点：打开网页时传入的类型（extra "webview_buried_point_type_key"）作为事件前缀，
 * 记录返回、全屏切换、显示和离开。没有类型的网页不记录
 */
public class BuriedPointTracker {

	public static final String TYPE_KEY = "webview_buried_point_type_key";

	public static String typeFromIntent(Intent intent) {
		String type = intent == null ? null : intent.getStringExtra(TYPE_KEY);
		// Never returns null, so callers can pass the result straight to the track methods.
		return type == null ? "" : type;
	}

	public static void trackScreenSwitch(TabActivity.ScreenState state, String type) {
		track(type, state == TabActivity.ScreenState.FULL ? "_full_screen" : "_normal_screen");
	}

	public static void trackBack(String type) {
		track(type, "_back");
	}

	public static void trackResume(String type) {
		track(type, "_show");
	}

	public static void trackPause(String type) {
		track(type, "_hide");
	}

	private static void track(String type, String action) {
		if (!TextUtils.isEmpty(type)) {
			DataFocus.buriedPoint(type + action);
		}
	}
}
