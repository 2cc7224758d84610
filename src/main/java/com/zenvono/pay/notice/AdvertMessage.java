/*
 * Turns a JSON advert record into a plain holder and shows it as a dialog. parse fills every
 * public field and returns null if any key is missing or has the wrong type, so callers must check
 * its result before passing it to show. show copies the fields into a NoticeEntity and picks a
 * dialog by type. Type 1 opens a text NoticeDialog at once. Type 2 loads the cover image and opens
 * an ImageDialog only after the load succeeds, and any other type shows nothing. The image
 * dialog's two click handlers both dismiss it and report analytics events through DataFocus.
 */
package com.zenvono.pay.notice;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvono.analyze.DataFocus;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.lib.utils.PhoneUtil;
import com.zenvono.pay.dialog.ImageDialog;
import com.zenvono.pay.dialog.NoticeDialog;
import com.zenvono.pay.entity.NoticeEntity;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.DensityUtil;
import com.zenvono.pay.utils.ImageLoader;
import com.zenvono.pay.utils.PageJumpUtil;

import org.json.JSONObject;

public class AdvertMessage {
	protected static final String TAG = "AdvertBallMsg";
	public int id;
	public String title;
	public int type;
	public String cover;
	public String content;
	public long loginTime;
	public String buttonType;
	public String buttonContent;
	public String buttonUrl;
	public String buttonOpenMethod;
	public boolean shown = false;

	/**
	 * 创建bean
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static AdvertMessage parse(JSONObject jsonObject) {
		AdvertMessage bean = new AdvertMessage();
		try {
			bean.id = jsonObject.getInt("id");
			bean.title = jsonObject.getString("title");
			bean.type = jsonObject.getInt("type");
			bean.cover = jsonObject.getString("cover");
			bean.content = jsonObject.getString("content");
			// The server value is multiplied by 1000, turning seconds into milliseconds; for
			// example 1500 becomes 1500000.
			bean.loginTime = jsonObject.getLong("login_time") * 1000;
			bean.buttonType = jsonObject.getString("button_type");
			bean.buttonContent = jsonObject.getString("button_content");
			bean.buttonUrl = jsonObject.getString("button_url");
			bean.buttonOpenMethod = jsonObject.getString("button_open_method");
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing key or a non-numeric id, throws away the partly
			// filled bean, so callers get null rather than half-set fields.
			bean = null;
		}
		return bean;
	}

	/**
	 * 根据消息类型弹出不同类型的dialog
	 * 
	 * @param activity
	 */
	public static void show(Activity activity, AdvertMessage msg) {
		final NoticeEntity entity = new NoticeEntity();
		entity.setId(msg.id);
		entity.setType(msg.type);
		entity.setCover(msg.cover);
		entity.setTitle(msg.title);
		entity.setContent(msg.content);
		// The cover URL serves as both cover and image URL, and the open method fills both
		// openMethod and jumpWay, so the image dialog's click handler reads the button_open_method
		// value.
		entity.setImageUrl(msg.cover);
		entity.setButtonText(msg.buttonContent);
		entity.setLinkUrl(msg.buttonUrl);
		entity.setOpenMethod(msg.buttonOpenMethod);
		entity.setJumpWay(msg.buttonOpenMethod);
		// Type 1 shows right away without any network load, type 2 goes through the image path,
		// and other types are ignored.
		if (msg.type == 1) {
			NoticeDialog dialog = new NoticeDialog(activity, entity);
			// A dialog is not shown on an activity that is already finishing.
			if (!activity.isFinishing()) {
				dialog.show();
			}
		} else if (msg.type == 2) {
			showImageDialog(activity, entity);
		}
	}

	/**
	 * 展示图片dialog
	 */
	private static void showImageDialog(final Activity activity,
			final NoticeEntity entity) {
		ViewGroup contentView = (ViewGroup) activity.getLayoutInflater()
				.inflate(
						AFResourceUtil.getLayoutId(activity, "dialog_activity"),
						null);
		final ImageView imageView = (ImageView) contentView
				.findViewById(AFResourceUtil.getId(activity, "iv_main"));
		final ImageView close_dialogView = (ImageView) contentView
				.findViewById(AFResourceUtil.getId(activity, "iv_close"));
		int height;
		int width;
		// Landscape sizes from 75% of the screen height and portrait from 90% of the screen width;
		// DensityUtil derives the other side. Example: a portrait screen 1080 wide gives width
		// 972.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			height = (int) (PhoneUtil.getScreenHeight(activity) * 0.75);
			width = DensityUtil.getWidthByHeight(height);
		} else {
			width = (int) (PhoneUtil.getScreenWidth(activity) * 0.9);
			height = DensityUtil.getHeightByWidth(width);
		}
		LogUtil.e(TAG, "imageHeight:" + height);
		LogUtil.e(TAG, "imageWidth:" + width);
		final ImageDialog imageDialog = new ImageDialog(activity);
		// Touches outside the dialog do not close it, so only the image or the close icon does.
		imageDialog.setCanceledOnTouchOutside(false);
		imageDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// The close icon is made visible only in onSuccess, once the image is in place.
		close_dialogView.setVisibility(View.GONE);
		// The dialog is shown only from this load callback; if the load fails, nothing appears and
		// only a log line is written.
		ImageLoader
				.getInstance(activity)
				.setPlaceholder(null)
				.loadImage(entity.getImageUrl(), imageView, width, height,
						new ImageLoader.ImageLoadListener() {
							@Override
							public void onSuccess() {
								LogUtil.e(TAG, "图片加载成功");
								// The load finishes later, so the activity may have closed in the
								// meantime; the check skips showing on it.
								if (!activity.isFinishing()) {
									imageDialog.show();
									// Setting the window content after show() lets this layout
									// replace any content the dialog sets while it is being
									// created.
									imageDialog.getWindow().setContentView(
											contentView);
									close_dialogView.setVisibility(View.VISIBLE);
									DataFocus
											.buriedPoint("img_notice_dialog_img_show");
								}
							}

							@Override
							public void onFailure() {
								LogUtil.e(TAG, "图片加载失败");
							}
						});
		// 图片点击监听
		imageView.setOnClickListener(new View.OnClickListener() {

			// Opens the link by jumpWay: only "0" opens the in-app web page, and every other value
			// goes to the system browser. The dialog is then closed and the click and dismiss
			// events are logged.
			@Override
			public void onClick(View v) {
				// jumpWay = 0 代表APP内弹出网页, 1代表系统浏览器打开
				if (entity.getJumpWay().equals("0")) {
					PageJumpUtil.openWebPage(activity, entity.getLinkUrl(), entity.getButtonText());
				} else {
					AppUtil.openBrowser(activity, entity.getLinkUrl());

				}
				// Dismiss runs only while the activity is alive and the dialog is showing; the
				// analytics events below are sent either way.
				if (!activity.isFinishing()) {
					if (imageDialog.isShowing()) {
						imageDialog.dismiss();
					}
				}
				DataFocus.buriedPoint("img_notice_dialog_img_click");
				DataFocus.buriedPoint("img_notice_dialog_img_dismiss");
			}

		});
		close_dialogView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!activity.isFinishing()) {
					if (imageDialog.isShowing()) {
						imageDialog.dismiss();
					}
				}
				DataFocus.buriedPoint("img_notice_dialog_img_close");
				DataFocus.buriedPoint("img_notice_dialog_img_dismiss");
			}
		});
	}

}
