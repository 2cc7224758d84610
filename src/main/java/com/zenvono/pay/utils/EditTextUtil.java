package com.zenvono.pay.utils;

import android.widget.EditText;

/**
 * Focus and cursor helpers for input fields.
 */
public class EditTextUtil {

	/**
	 * Gives the field focus (and shows the keyboard) or takes it away.
	 */
	public static void setFocus(EditText editText, boolean focus) {
		if (focus) {
			KeyboardUtil.showKeyboard(editText);
			moveCursorToEnd(editText);
		} else {
			editText.clearFocus();
			KeyboardUtil.hideKeyboard(editText);
		}
	}

	public static void moveCursorToEnd(EditText editText) {
		editText.setSelection(editText.getText().length());
	}
}
