/*
 * Both animations move the view along x only, by its own width, over 300 ms: enter goes from -1
 * (one width to the left) to 0, and out goes from 0 to -1.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 个人中心面板的进出场动画：从左侧滑入，向左侧滑出
 */
public class AnimationUtil {

	private static final long DURATION = 300;

	public static Animation getEnterAnimation(Context context) {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(DURATION);
		return animation;
	}

	public static Animation getOutAnimation(Context context) {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(DURATION);
		// Keeps the view at its off-screen end position after the out animation, so it does not
		// jump back to its start when the animation ends.
		animation.setFillAfter(true);
		return animation;
	}
}
