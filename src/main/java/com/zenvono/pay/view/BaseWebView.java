/*
 * A WebView that makes itself focusable, including in touch mode, from every constructor.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * SDK网页使用的WebView：可获取焦点，以便网页里的输入框能弹出软键盘
 */
public class BaseWebView extends WebView {

	public BaseWebView(Context context) {
		super(context);
		init();
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// Touch-mode focusability is needed as well, because a tap only focuses views that are
		// focusable in touch mode.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
}
