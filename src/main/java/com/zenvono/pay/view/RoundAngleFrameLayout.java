/*
 * Clips the drawing of its children to a rectangle whose two right corners are rounded by pixel
 * radii. Each radius setter and removeRound stores values and invalidates. When both radii are
 * zero, drawing takes the plain path with no clip.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 右侧两个角为圆角的FrameLayout（个人中心页面容器），全屏时去掉圆角
 */
public class RoundAngleFrameLayout extends FrameLayout {

	private int topRightRadius;
	private int bottomRightRadius;
	/**
	 * Reused on every draw so the draw pass allocates no path or rectangle.
	 */
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundAngleFrameLayout(Context context) {
		super(context);
	}

	public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setTopRightRadius(int px) {
		topRightRadius = px;
		invalidate();
	}

	public void setBottomRightRadius(int px) {
		bottomRightRadius = px;
		invalidate();
	}

	public void removeRound() {
		topRightRadius = 0;
		bottomRightRadius = 0;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (topRightRadius == 0 && bottomRightRadius == 0) {
			super.dispatchDraw(canvas);
			return;
		}
		// Only dispatchDraw is clipped, so the layout's own background, drawn before the children,
		// is not rounded.
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		// The radii array holds x,y pairs for the top-left, top-right, bottom-right and
		// bottom-left corners, so the left corners stay square. For example, a top-right radius of
		// 16 with bottom-right 0 rounds only the top-right corner.
		path.addRoundRect(rect, new float[]{0, 0, topRightRadius, topRightRadius,
				bottomRightRadius, bottomRightRadius, 0, 0}, Path.Direction.CW);
		// Saving and restoring keeps the clip from staying on the canvas for whatever is drawn
		// after the children.
		int save = canvas.save();
		canvas.clipPath(path);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(save);
	}
}
