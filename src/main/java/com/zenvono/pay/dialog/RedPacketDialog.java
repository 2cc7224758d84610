/*
 * Shows red-packet text in an inflated layout with a single button that dismisses. Because the
 * view exists from construction, setContent works before or after show(). It returns this so it
 * can be chained onto the constructor.
 */
package com.zenvono.pay.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvono.pay.utils.AFResourceUtil;

/**
 * 红包消息：显示红包内容，点击知道了关闭
 */
public class RedPacketDialog extends BaseDialog {

	private View mainView;
	private TextView tvContent;

	public RedPacketDialog(Activity context) {
		super(context);
		mainView = AFResourceUtil.inflateViewByXML(context, "dialog_red_packet");
		tvContent = (TextView) mainView.findViewById(AFResourceUtil.getId(context, "tv_content"));
		mainView.findViewById(AFResourceUtil.getId(context, "btn_ok")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public RedPacketDialog setContent(String content) {
		tvContent.setText(content);
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mainView);
	}

}
