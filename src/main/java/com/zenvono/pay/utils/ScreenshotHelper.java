package com.zenvono.pay.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.zenvono.lib.utils.LogUtil;

/**
 * Captures a view (the new account's name and password after registering) so the user keeps the
 * credentials: saves it to the gallery and flashes the view, then tells the listener.
 */
public class ScreenshotHelper {

	private static final String TAG = "ScreenshotHelper";
	private static final long ANIMATION_TIME = 500;

	private Activity mActivity;
	private AnimationEndListener mListener;

	public ScreenshotHelper(Activity activity) {
		this.mActivity = activity;
	}

	public void setAnimationEndListener(AnimationEndListener listener) {
		this.mListener = listener;
	}

	/**
	 * @param target  the view to capture
	 * @param done    run once the capture (and the animation, if any) is over, before the listener
	 * @param saveToAlbum save the capture to the gallery
	 * @param animate flash the captured view
	 */
	public void takeScreenshot(final View target, final Runnable done, boolean saveToAlbum, boolean animate) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(target.getWidth(), 1), Math.max(target.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		target.draw(new Canvas(bitmap));
		if (saveToAlbum) {
			try {
				MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), bitmap,
						"account_" + System.currentTimeMillis(), null);
			} catch (Exception e) {
				LogUtil.e(TAG, "保存截图失败:" + e.getMessage());
			}
		}
		if (animate) {
			AlphaAnimation flash = new AlphaAnimation(0.2f, 1.0f);
			flash.setDuration(ANIMATION_TIME);
			target.startAnimation(flash);
		}
		// Posted (after the flash), so a listener set right after this call is still told.
		target.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish(done);
			}
		}, animate ? ANIMATION_TIME : 0);
	}

	private void finish(Runnable done) {
		if (done != null) {
			done.run();
		}
		if (mListener != null) {
			mListener.onAnimationEnd();
		}
	}

	public interface AnimationEndListener {
		void onAnimationEnd();
	}
}
