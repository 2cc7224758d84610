package com.zenvono.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.pay.listener.DialogClickListener;
import com.zenvono.pay.utils.AFResourceUtil;

/**
 * Dialog with an optional title, a message (or a custom view) and two buttons: the left one calls
 * OnCancelListener, the right one OnAffirmListener. A null or empty title hides the title; a null
 * or empty button text falls back to 取消 / 确定.
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

	private View mainView;
	private TextView tvTitle;
	private TextView tvContent;
	private LinearLayout llCustom;
	private Button btnCancel;
	private Button btnAffirm;
	private DialogClickListener mListener;

	public ConfirmDialog(Context context, String title, String cancelText, String affirmText) {
		super(context);
		mainView = AFResourceUtil.inflateViewByXML(context, "dialog_confirm");
		tvTitle = (TextView) mainView.findViewById(AFResourceUtil.getId(context, "tv_dialog_title"));
		tvContent = (TextView) mainView.findViewById(AFResourceUtil.getId(context, "tv_dialog_content"));
		llCustom = (LinearLayout) mainView.findViewById(AFResourceUtil.getId(context, "ll_dialog_custom"));
		btnCancel = (Button) mainView.findViewById(AFResourceUtil.getId(context, "btn_dialog_cancel"));
		btnAffirm = (Button) mainView.findViewById(AFResourceUtil.getId(context, "btn_dialog_affirm"));

		if (TextUtils.isEmpty(title)) {
			tvTitle.setVisibility(View.GONE);
		} else {
			tvTitle.setText(title);
		}
		btnCancel.setText(TextUtils.isEmpty(cancelText) ? getString("af_cancel") : cancelText);
		btnAffirm.setText(TextUtils.isEmpty(affirmText) ? getString("af_affirm") : affirmText);
		btnCancel.setOnClickListener(this);
		btnAffirm.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mainView);
	}

	public ConfirmDialog setContentChar(CharSequence content) {
		tvContent.setText(content);
		tvContent.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Puts the view in the body, under the message.
	 */
	public void addCustomView(View view) {
		llCustom.addView(view);
		llCustom.setVisibility(View.VISIBLE);
	}

	public void setOnDialogClickListener(DialogClickListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mListener == null) {
			dismiss();
			return;
		}
		if (v == btnCancel) {
			mListener.OnCancelListener();
		} else if (v == btnAffirm) {
			mListener.OnAffirmListener();
		}
	}
}
