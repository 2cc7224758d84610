/*
 * Turns on cookies for a WebView, including third-party cookies on Android 5.0 and later, then
 * loads the intent's WebActivity.URL extra when it is not empty.
 */
package com.zenvono.pay.utils;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.activity.WebActivity;

/**
 * WebView的公共设置：接受Cookie，并加载Intent中传入的 "url"（为空时不加载，例如只传html的消息详情）
 */
public class WebViewHelper {

	private static final String TAG = "WebViewHelper";

	public static void init(Activity activity, WebView webView) {
		// CookieManager is shared by the whole process, so accepting cookies here applies to every
		// WebView in the app.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}
		String url = activity.getIntent().getStringExtra(WebActivity.URL);
		LogUtil.e(TAG, "加载的url：" + url);
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}
}
