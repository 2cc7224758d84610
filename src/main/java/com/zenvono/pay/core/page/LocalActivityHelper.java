/*
 * Hides the soft keyboard for the given activity and then clears focus from the view that held it,
 * doing nothing when the activity or its window is null.
 */
package com.zenvono.pay.core.page;

import android.view.View;

import com.zenvono.pay.activity.BaseActivity;
import com.zenvono.pay.utils.KeyboardUtil;

/**
 * 子页面被新页面盖住前的清理：收起软键盘并清除焦点
 */
public class LocalActivityHelper {

	public static void dismiss(BaseActivity activity) {
		if (activity == null || activity.getWindow() == null) {
			return;
		}
		// The focused view is read before the keyboard is hidden, so the view cleared afterwards
		// is the one that had focus when the call started.
		View focus = activity.getCurrentFocus();
		KeyboardUtil.hideSoftKeyboard(activity);
		if (focus != null) {
			focus.clearFocus();
		}
	}
}
