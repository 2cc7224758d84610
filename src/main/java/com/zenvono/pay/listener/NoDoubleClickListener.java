package com.zenvono.pay.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a click coming within MIN_CLICK_DELAY_TIME of the previous one, so a
 * quick double tap sends one request.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

	public static final int MIN_CLICK_DELAY_TIME = 1000;
	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long currentTime = SystemClock.elapsedRealtime();
		if (lastClickTime == 0 || currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			lastClickTime = currentTime;
			noDoubleClick(v);
		}
	}

	protected abstract void noDoubleClick(View v);
}
