package com.zenvono.pay.utils;

import android.content.Context;
import android.widget.Button;

/**
 * The same countdown as AuthCodeTimer, under the name the bind phone screen uses.
 */
public class CountDownHelper extends AuthCodeTimer {

	public CountDownHelper(Context context, Button button) {
		super(context, button);
	}
}
