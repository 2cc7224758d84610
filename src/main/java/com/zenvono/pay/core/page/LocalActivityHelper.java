package com.zenvono.pay.core.page;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenvono.pay.activity.BaseActivity;

/**
 * 子页面被新页面盖住前的清理：收起软键盘并清除焦点
 */
public class LocalActivityHelper {

	public static void dismiss(BaseActivity activity) {
		if (activity == null || activity.getWindow() == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		View target = focus != null ? focus : activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
		}
		if (focus != null) {
			focus.clearFocus();
		}
	}
}
