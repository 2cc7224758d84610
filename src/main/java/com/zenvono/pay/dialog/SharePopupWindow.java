/*
 * Popup that covers the anchor view's area and offers to share a promotion text built from the app
 * name and a share URL. Tapping one of the two share rows sends the text with an ACTION_SEND
 * intent to the first matching activity in a hard-coded package. The copy row puts the text on the
 * clipboard, and the close icon or a tap above the panel dismisses the popup. A QR image from
 * SDKConfig, or a default drawable, is loaded when the popup is built.
 */
package com.zenvono.pay.dialog;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.SDKConfig;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.ImageLoader;
import com.zenvono.pay.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * Static, so the format is read once, when the class is first loaded; its placeholders are
	 * filled with the app name and then the share URL.
	 */
	private final static String shareTextFormat = ZenvoNoPaySDK
			.getString("af_share_text");

	private Context context;
	private View popupView;
	private LinearLayout weixinLayout;
	private LinearLayout qqLayout;
	private LinearLayout copyLayout;
	private ImageView closeView;
	private ImageView qrCodeView;
	private View anchorView;

	private String shareContent;

	@SuppressLint("InflateParams")
	public SharePopupWindow(Context _context, View _anchor) {
		super(_context);
		context = _context;
		anchorView = _anchor;
		LayoutInflater inflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(
				AFResourceUtil.getLayoutId(_context, "ppw_sharesdk"),
				null);
		weixinLayout = (LinearLayout) popupView.findViewById(AFResourceUtil
				.getId(_context, "ll_weixin"));
		qqLayout = (LinearLayout) popupView.findViewById(AFResourceUtil.getId(
				_context, "ll_qq"));
		copyLayout = (LinearLayout) popupView.findViewById(AFResourceUtil
				.getId(_context, "ll_copy"));
		closeView = (ImageView) popupView.findViewById(AFResourceUtil.getId(
				_context, "iv_close"));
		qrCodeView = (ImageView) popupView.findViewById(AFResourceUtil.getId(
				_context, "iv_qccode"));
		
		closeView.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		copyLayout.setOnClickListener(this);

		setContentView(popupView);
		
		// Size is copied from the anchor at construction, so the anchor must already be laid out;
		// before layout both values are 0.
		setWidth(anchorView.getWidth());
		setHeight(anchorView.getHeight());
		// With clipping off, the popup may extend past the screen edges when positioned.
		setClippingEnabled(false);

		// 剪贴板的内容
		shareContent = String.format(shareTextFormat,
				getApplicationName(context), SDKConfig.getShareUrl());

		this.setFocusable(true);
		this.setBackgroundDrawable(this.context.getResources().getDrawable(
				AFResourceUtil.getDrawableId(this.context, "bg_ppw_share")));

		popupView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Panel top is read at touch time in popupView coordinates, like event.getY(). A
				// release above it dismisses: with panel top 600, a release at y 450 closes the
				// popup and one at 700 does not.
				int panelTop = popupView
						.findViewById(
								AFResourceUtil.getId(context, "pop_layout"))
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < panelTop) {
						dismiss();

					}
				}
				// Returning true consumes every touch, including ACTION_DOWN, so the matching
				// ACTION_UP keeps arriving here.
				return true;
			}
		});
		
		loadQrCode();
	}

	private void loadQrCode() {
		if (!TextUtils.isEmpty(SDKConfig.getQrCode())) {
			ImageLoader.getInstance(context).displayImage(SDKConfig.getQrCode(), qrCodeView);
		}else {
			qrCodeView.setImageResource(AFResourceUtil.getDrawableId(context, "af_default_img"));
		}
	}

	@Override
	public void onClick(View view) {
		if (weixinLayout == view) {
			shareToWeixin();
		} else if (qqLayout == view) {
			shareToQq();
		} else if (copyLayout == view) {
			copyShareContent();
		} else if (closeView == view) {
			dismiss();
		}

	}

	void shareToWeixin() {
		Intent queryIntent = new Intent(Intent.ACTION_SEND, null);
		queryIntent.setPackage("com.tencent.mm");
		queryIntent.addCategory(Intent.CATEGORY_DEFAULT);
		queryIntent.setType("text/*");
		// Queries activities in the one target package that accept a text ACTION_SEND; the first
		// match's class becomes the explicit target.
		List<ResolveInfo> infos = context.getPackageManager()
				.queryIntentActivities(queryIntent, 0);
		if (null != infos && !infos.isEmpty()) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			ComponentName comp = new ComponentName("com.tencent.mm",
					infos.get(0).activityInfo.name);
			intent.setComponent(comp);
			// 分享文字
			intent.setType("text/*");
			intent.putExtra(Intent.EXTRA_TEXT, shareContent);
			// NEW_TASK is set because the context is not required to be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			ToastUtil.toastShort(context, ZenvoNoPaySDK.getString("af_not_find_wechart"));
		}
	}

	void shareToQq() {
		Intent queryIntent = new Intent(Intent.ACTION_SEND, null);
		queryIntent.setPackage("com.tencent.mobileqq");
		queryIntent.addCategory(Intent.CATEGORY_DEFAULT);
		queryIntent.setType("text/*");
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> infos = pm.queryIntentActivities(queryIntent, 0);
		// The first package is tried, then the same query is repeated with a second package; a
		// toast appears only when neither has a match.
		if (null != infos && !infos.isEmpty()) {
			this.shareToComponent(new ComponentName("com.tencent.mobileqq",
					infos.get(0).activityInfo.name));
		} else {
			queryIntent.setPackage("com.tencent.minihd.qq");
			List<ResolveInfo> infos2 = pm.queryIntentActivities(queryIntent, 0);
			if (null != infos2 && !infos2.isEmpty()) {
				this.shareToComponent(new ComponentName("com.tencent.minihd.qq",
						infos2.get(0).activityInfo.name));
			} else {
				ToastUtil.toastShort(context, ZenvoNoPaySDK.getString("af_not_find_qq"));
			}
		}
	}

	void shareToComponent(ComponentName componentName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setComponent(componentName);
		// 分享文字
		intent.setType("text/*");
		intent.putExtra(Intent.EXTRA_TEXT, shareContent);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	void copyShareContent() {
		AppUtil.copy(shareContent, context);
		ToastUtil.toastShort(context, ZenvoNoPaySDK.getString("af_copy2"));
	}

	/**
	 * Opens an SMS composer with the share text prefilled through the sms_body extra and no
	 * recipient in the sms: URI.
	 */
	void sendSms() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SENDTO);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("sms_body", shareContent);
		intent.setData(Uri.parse("sms:"));
		context.startActivity(intent);
	}

	public void show(View view) {
		LogUtil.e(
				"ddd",
				anchorView.getBottom()
						+ "bottom");
		// With BOTTOM gravity, the y offset counts up from the screen bottom, so screen height
		// minus the anchor's bottom puts the popup's bottom edge level with the anchor's bottom.
		// This treats getBottom() as a screen coordinate; for example, height 1920 and anchor
		// bottom 1800 give an offset of 120.
		this.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				context.getResources().getDisplayMetrics().heightPixels
						- anchorView.getBottom());
	}

	/**
	 * Returns the first activity in the hard-coded package that accepts a text ACTION_SEND.
	 */
	public ResolveInfo getShareApps(Context context) {
		List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.setPackage("com.tencent.mm");

		PackageManager pManager = context.getPackageManager();
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("text/*");
		mApps = pManager.queryIntentActivities(intent, 0);
		return mApps.get(0);
	}
	
	/**
	 * Returns the running app's label, or an empty string if the lookup or the cast to String
	 * fails.
	 */
	public String getApplicationName(Context context) {  
        String appName = "";  
        try {  
            PackageManager packageManager = context.getApplicationContext().getPackageManager();  
            appName = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(  
            		context.getPackageName(), 0));  
        } catch (Exception e) {  
  
        }  
        return appName;  
    }  

}
