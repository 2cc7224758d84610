package com.zenvono.pay.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Countdown of the "get code" button after an SMS code was sent: the button is disabled and shows
 * the seconds left for 60 s, then is enabled again with its "get code" text. onFinish may be called
 * early to stop it; it also cancels the running countdown.
 */
public class AuthCodeTimer {

	private static final long TOTAL_TIME = 60 * 1000;
	private static final long INTERVAL = 1000;

	private Context mContext;
	private Button mButton;
	private CountDownTimer mTimer;

	public AuthCodeTimer(Context context, Button button) {
		this.mContext = context;
		this.mButton = button;
	}

	public void start() {
		cancel();
		mButton.setEnabled(false);
		mButton.setText(getString("af_code_countdown", TOTAL_TIME / INTERVAL));
		mTimer = new CountDownTimer(TOTAL_TIME, INTERVAL) {
			@Override
			public void onTick(long millisUntilFinished) {
				mButton.setText(getString("af_code_countdown", (millisUntilFinished + INTERVAL - 1) / INTERVAL));
			}

			@Override
			public void onFinish() {
				mTimer = null;
				AuthCodeTimer.this.onFinish();
			}
		};
		mTimer.start();
	}

	/**
	 * Stops the countdown (if any) and restores the button.
	 */
	public void onFinish() {
		cancel();
		mButton.setEnabled(true);
		mButton.setText(getString("af_get_code"));
	}

	private void cancel() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private String getString(String name, Object... args) {
		return mContext.getString(AFResourceUtil.getStringId(mContext, name), args);
	}
}
