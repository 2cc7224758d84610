/*
 * Offers a choice between spending a given balance and not spending it, as two rows in the shared
 * choice layout. Each row's click stores its result in mSelectedAmount and then dismisses. The
 * caller reads getSelectedAmount() once the dialog has closed.
 */
package com.zenvono.pay.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.utils.AFResourceUtil;

import java.util.Locale;

/**
 * 余额抵扣选择：使用余额或不使用。
 * 关闭后 getSelectedAmount()：-1 未选择，-2 不使用余额，>=0 使用的余额数目
 */
public class BalanceDialog extends BaseDialog {

	public static final int NOT_SELECTED = -1;
	public static final int NOT_USED = -2;

	private View mainView;
	private int mBalance;
	/**
	 * Starts at NOT_SELECTED, so closing the dialog by back or outside touch reports -1. A balance
	 * of 0 chosen by the use row reports 0, which stays distinct from NOT_USED (-2).
	 */
	private int mSelectedAmount = NOT_SELECTED;

	public BalanceDialog(Activity context, int balance) {
		super(context);
		this.mBalance = balance;
		mainView = AFResourceUtil.inflateViewByXML(context, "dialog_choice");
		TextView title = (TextView) mainView.findViewById(AFResourceUtil.getId(context, "tv_dialog_title"));
		title.setText(ZenvoNoPaySDK.getString("af_balance_label"));
		LinearLayout list = (LinearLayout) mainView.findViewById(AFResourceUtil.getId(context, "ll_choice_list"));

		TextView use = (TextView) AFResourceUtil.inflateViewByXML(context, "item_dialog_choice");
		// The balance fills the localized format string, so a balance of 30 shows that text with
		// 30 in place. Locale.ENGLISH keeps the number in ASCII digits.
		use.setText(String.format(Locale.ENGLISH, ZenvoNoPaySDK.getString("af_balance_use"), mBalance));
		use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectedAmount = mBalance;
				dismiss();
			}
		});
		list.addView(use);

		TextView notUse = (TextView) AFResourceUtil.inflateViewByXML(context, "item_dialog_choice");
		notUse.setText(ZenvoNoPaySDK.getString("af_balance_not_use"));
		notUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectedAmount = NOT_USED;
				dismiss();
			}
		});
		list.addView(notUse);
	}

	public int getSelectedAmount() {
		return mSelectedAmount;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view tree is built in the constructor, so rows and listeners already exist before
		// the dialog is shown; this only attaches it.
		setContentView(mainView);
	}

}
