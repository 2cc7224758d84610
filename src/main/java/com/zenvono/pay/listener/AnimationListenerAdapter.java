/*
 * Gives every AnimationListener method an empty body, so a subclass overrides only the events it
 * needs, such as onAnimationEnd.
 */
package com.zenvono.pay.listener;

import android.view.animation.Animation;

/**
 * 动画监听的空实现，按需重写
 */
public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
