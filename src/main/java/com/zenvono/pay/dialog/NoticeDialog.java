/*
 * Shows a text notice from a NoticeEntity, with title, content, an action button and a close icon.
 * Both clickable views share one onClick. The button opens the entity's link only when the link is
 * non-empty, and every click then dismisses the dialog.
 */
package com.zenvono.pay.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.pay.entity.NoticeEntity;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.PageJumpUtil;

/**
 * 文字公告弹窗：标题、内容和按钮。按钮按 jumpWay 打开链接（"0" 应用内网页，其他为浏览器），没有链接时只关闭
 */
public class NoticeDialog extends BaseDialog implements View.OnClickListener {

	private final Activity activity;
	private final NoticeEntity entity;
	private View mainView;
	private Button btnNotice;
	private ImageView ivClose;

	public NoticeDialog(Activity activity, NoticeEntity entity) {
		super(activity);
		this.activity = activity;
		this.entity = entity;
		mainView = AFResourceUtil.inflateViewByXML(activity, "dialog_notice");
		TextView tvTitle = (TextView) mainView.findViewById(AFResourceUtil.getId(activity, "tv_notice_title"));
		TextView tvContent = (TextView) mainView.findViewById(AFResourceUtil.getId(activity, "tv_notice_content"));
		btnNotice = (Button) mainView.findViewById(AFResourceUtil.getId(activity, "btn_notice"));
		ivClose = (ImageView) mainView.findViewById(AFResourceUtil.getId(activity, "iv_notice_close"));
		tvTitle.setText(entity.getTitle());
		tvContent.setText(entity.getContent());
		// When the entity has no button text, the button keeps whatever label the layout gives it.
		if (!TextUtils.isEmpty(entity.getButtonText())) {
			btnNotice.setText(entity.getButtonText());
		}
		btnNotice.setOnClickListener(this);
		ivClose.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mainView);
	}

	@Override
	public void onClick(View v) {
		// The close icon, and the button when the link is empty, both fall through straight to
		// dismiss.
		if (v == btnNotice && !TextUtils.isEmpty(entity.getLinkUrl())) {
			// Only the exact string "0" opens the in-app web page, which uses the notice title as
			// its page title. Any other value, null included, opens the external browser.
			if ("0".equals(entity.getJumpWay())) {
				PageJumpUtil.openWebPage(activity, entity.getLinkUrl(), entity.getTitle());
			} else {
				AppUtil.openBrowser(activity, entity.getLinkUrl());
			}
		}
		dismiss();
	}
}
