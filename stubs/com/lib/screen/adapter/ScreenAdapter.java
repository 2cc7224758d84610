// Stand-in for the screen-adaptation library: when enabled, it scales the fixed sizes and margins
// of a view tree by (short side of the screen / 1080), so layouts made for 1080p fill larger
// screens alike. Off until a caller sets `enabled`.
package com.lib.screen.adapter;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class ScreenAdapter {

	public static final int DESIGN_SIZE = 1080;

	public static boolean enabled = false;

	private static ScreenAdapter sInstance;

	public static synchronized ScreenAdapter getInstance() {
		if (sInstance == null) {
			sInstance = new ScreenAdapter();
		}
		return sInstance;
	}

	public void adapt(ViewGroup root) {
		DisplayMetrics dm = root.getResources().getDisplayMetrics();
		float scale = Math.min(dm.widthPixels, dm.heightPixels) / (float) DESIGN_SIZE;
		if (scale <= 1f) {
			return;
		}
		scaleChildren(root, scale);
	}

	private void scaleChildren(ViewGroup group, float scale) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp != null) {
				if (lp.width > 0) lp.width = Math.round(lp.width * scale);
				if (lp.height > 0) lp.height = Math.round(lp.height * scale);
				if (lp instanceof ViewGroup.MarginLayoutParams) {
					ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
					mlp.setMargins(Math.round(mlp.leftMargin * scale), Math.round(mlp.topMargin * scale),
							Math.round(mlp.rightMargin * scale), Math.round(mlp.bottomMargin * scale));
				}
				child.setLayoutParams(lp);
			}
			if (child instanceof ViewGroup) {
				scaleChildren((ViewGroup) child, scale);
			}
		}
	}
}
