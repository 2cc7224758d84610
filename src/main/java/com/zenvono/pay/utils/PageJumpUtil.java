/*
 * Routes page launches through jump, which chooses TabActivity.launchActivity, launchSubActivity
 * on a parent TabActivity, or a plain startActivity; every helper funnels into it. openWebPage
 * builds the WebActivity intent, openLink separates web links from other links, and openModule
 * maps a left-menu event to its page.
 */
package com.zenvono.pay.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.SDKConfig;
import com.zenvono.pay.activity.AccountclaimActivity;
import com.zenvono.pay.activity.MessageActivity;
import com.zenvono.pay.activity.MineActivity;
import com.zenvono.pay.activity.MoreGameActivity;
import com.zenvono.pay.activity.TabActivity;
import com.zenvono.pay.activity.WebActivity;
import com.zenvono.pay.entity.FunctionModule.MenusBean;
import com.zenvono.pay.tracking.buried.BuriedPointTracker;

/**
 * 页面跳转：调用方是TabActivity时作为新的根页面打开，调用方在TabActivity中时压入子页面，
 * 否则普通启动Activity
 */
public class PageJumpUtil {

	private static final String TAG = "PageJumpUtil";

	public static void jump(Activity activity, Intent intent) {
		// The caller's own type is checked before its parent's, so a TabActivity always starts a
		// new root page rather than a sub page.
		if (activity instanceof TabActivity) {
			((TabActivity) activity).launchActivity(intent);
		} else if (activity.getParent() instanceof TabActivity) {
			((TabActivity) activity.getParent()).launchSubActivity(intent);
		} else {
			activity.startActivity(intent);
		}
	}

	public static void startPage(Activity activity, Class<?> cls) {
		jump(activity, new Intent(activity, cls));
	}

	public static void startPageWithIntent(Activity activity, Intent intent) {
		jump(activity, intent);
	}

	public static void openWebPage(Activity activity, String url, String title) {
		openWebPage(activity, url, title, "");
	}

	/**
	 * 在WebActivity中打开网页；只有在个人中心里才能切换全屏
	 */
	public static void openWebPage(Activity activity, String url, String title, String buriedType) {
		// An empty url opens nothing and is only logged.
		if (TextUtils.isEmpty(url)) {
			LogUtil.e(TAG, "网页地址为空：" + title);
			return;
		}
		// This uses the same two tests as jump, so CAN_CHANGE_SIZE is true exactly when the page
		// lands in the TabActivity stack.
		boolean inGroup = activity instanceof TabActivity || activity.getParent() instanceof TabActivity;
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra(WebActivity.URL, url);
		intent.putExtra(WebActivity.TITLE, title);
		intent.putExtra(BuriedPointTracker.TYPE_KEY, buriedType);
		intent.putExtra(WebActivity.CAN_CHANGE_SIZE, inGroup);
		jump(activity, intent);
	}

	public static void openWeb(Activity activity, String url, String title, String buriedType) {
		openWebPage(activity, url, title, buriedType);
	}

	public static void openWebView(Activity activity, String url, String title, String buriedType) {
		openWebPage(activity, url, title, buriedType);
	}

	/**
	 * 打开链接：http(s) 在应用内打开，其他交给系统浏览器
	 */
	public static void openLink(Activity activity, String url, String title) {
		if (AppUtil.checkUrl(url)) {
			openWebPage(activity, url, title);
		} else if (!TextUtils.isEmpty(url)) {
			AppUtil.openBrowser(activity, url);
		}
	}

	/**
	 * 账号申诉（收不到验证码等）
	 */
	public static void navigate(Activity activity) {
		startPage(activity, AccountclaimActivity.class);
	}

	/**
	 * 个人中心左侧模块（type "1"）对应的页面
	 */
	public static void openModule(Activity activity, MenusBean menu) {
		Class<?> cls = null;
		// A switch on a null String throws NullPointerException, so every menu needs an event.
		switch (menu.getEvent()) {
			case "myaccount":
				cls = MineActivity.class;
				break;
			case "messages":
				cls = MessageActivity.class;
				break;
			// "more" and "games" both open the game list page.
			case "more":
			case "games":
				cls = MoreGameActivity.class;
				break;
			case "custom":
				// A custom entry with no url falls back to SDKConfig's service url.
				openWebPage(activity, TextUtils.isEmpty(menu.getUrl()) ? SDKConfig.getServiceUrl() : menu.getUrl(),
						menu.getName());
				return;
			default:
				// Any other event opens the menu's own url, so an unknown event with no url opens
				// nothing.
				openWebPage(activity, menu.getUrl(), menu.getName());
				return;
		}
		jump(activity, new Intent(activity, cls));
	}
}
