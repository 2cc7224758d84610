/*
 * Shows or hides the soft keyboard through InputMethodManager, and switches an EditText between
 * editable and locked.
 */
package com.zenvono.pay.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers.
 */
public class KeyboardUtil {

	/**
	 * Hides the keyboard shown for the activity's focused view.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// When nothing has focus, the decor view supplies the window token, so the keyboard
			// can still be hidden.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void hideKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	public static void showKeyboard(EditText editText) {
		// Focusability is forced first because requestFocus fails on a view that cannot take
		// focus. SHOW_IMPLICIT lets the system decline to show the keyboard.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * Locks (false) or unlocks (true) an input field: focus, typing and the cursor.
	 */
	public static void setEditable(EditText editText, boolean editable) {
		editText.setFocusable(editable);
		editText.setFocusableInTouchMode(editable);
		editText.setCursorVisible(editable);
		editText.setLongClickable(editable);
		// Unlocking also moves focus to the field, while locking clears it.
		if (editable) {
			editText.requestFocus();
		} else {
			editText.clearFocus();
		}
	}
}
