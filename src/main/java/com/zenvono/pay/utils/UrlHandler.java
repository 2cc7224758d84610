/*
 * Returns false for links the WebView should load itself, and true once a link has been handed to
 * another app.
 */
package com.zenvono.pay.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenvono.lib.utils.LogUtil;

/**
 * 网页内链接的处理：http(s) 交给WebView加载（返回false）；
 * apk下载链接和其他协议（tel:、mailto:、weixin://、alipays://、intent://、market:// 等）交给系统处理（返回true）
 */
public class UrlHandler {

	private static final String TAG = "UrlHandler";

	public static boolean handleUrl(Activity activity, String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String lower = url.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			// Only the path is checked, case-insensitively, so a query string after .apk does not
			// hide a download.
			if (Uri.parse(url).getPath() != null && Uri.parse(url).getPath().toLowerCase().endsWith(".apk")) {
				AppUtil.openBrowser(activity, url);
				return true;
			}
			return false;
		}
		if (lower.startsWith("about:") || lower.startsWith("javascript:") || lower.startsWith("file:")
				|| lower.startsWith("data:")) {
			return false;
		}
		try {
			Intent intent;
			if (lower.startsWith("intent://")) {
				// The parsed intent gets the BROWSABLE category and loses any explicit component,
				// so it can reach only activities that accept browser links.
				intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
			LogUtil.e(TAG, "无法打开链接：" + url + " " + e.toString());
		}
		// True is returned even when no app could open the link, so the WebView never tries to
		// load an unknown scheme.
		return true;
	}
}
