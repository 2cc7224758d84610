/*
 * Dialog with a numeric field for entering a custom recharge amount, built on ConfirmDialog with
 * the field's layout added as a custom view. A text watcher clears the field whenever an edit
 * starting at position 0 leaves text that parses to zero, so the amount cannot begin with a lone
 * 0. Confirm hands the trimmed text, when it is not empty, to the owning RechargeActivity through
 * resetAmount and then changeFee. Both buttons hide the keyboard and dismiss, and show() opens the
 * keyboard.
 */
package com.zenvono.pay.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zenvono.analyze.DataFocus;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.activity.RechargeActivity;
import com.zenvono.pay.listener.DialogClickListener;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.KeyboardUtil;

public class AmountInputDialog extends ConfirmDialog {

	private EditText amountEdit;
	private RechargeActivity activity;

	public AmountInputDialog(RechargeActivity activity, String title) {
		super(activity, title, null, null);
		this.activity = activity;
		View dialogView = LayoutInflater.from(activity).inflate(
				AFResourceUtil.getLayoutId(activity, "dialog_edit_amount"),
				null);
		amountEdit = (EditText) dialogView.findViewById(AFResourceUtil.getId(
				activity, "et_amount"));
		amountEdit.setFocusable(true);
		amountEdit.setFocusableInTouchMode(true);
		// Focus is requested up front so that showKeyboard in show() has a focused field to
		// target.
		amountEdit.requestFocus();
		amountEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				LogUtil.e("Amount", "s:"+s);
				LogUtil.e("Amount", "start:"+start);
				LogUtil.e("Amount", "before:"+before);
				LogUtil.e("Amount", "count:"+count);
				// Only edits that begin at position 0 are checked, and the whole text is parsed.
				// Typing "0" into an empty field clears it, and deleting the "1" from "10" leaves
				// "0", which is cleared too. Inserting "0" before "5" gives "05", which parses as
				// 5 and stays.
				if(start == 0){
					if(!TextUtils.isEmpty(s)){
						Integer amount = Integer.valueOf(s.toString());
						if(amount == 0) {
							//移除text
							amountEdit.getText().clear();
						}
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		addCustomView(dialogView);
		setOnDialogClickListener(new DialogClickListener() {
			@Override
			public void OnCancelListener() {
				DataFocus.buriedPoint("fpay_page_other_money_cancel");
				// The keyboard is hidden before dismiss, while the field is still attached to the
				// dialog window.
				KeyboardUtil.hideKeyboard(amountEdit);
				AmountInputDialog.this.dismiss();
			}

			@Override
			public void OnAffirmListener() {
				DataFocus.buriedPoint("fpay_page_other_money_confirm");
				KeyboardUtil.hideKeyboard(amountEdit);
				String amount = amountEdit.getText().toString().trim();
				// Empty input only closes the dialog and leaves the activity's amount as it was;
				// otherwise resetAmount runs before changeFee.
				if (!TextUtils.isEmpty(amount)) {
					AmountInputDialog.this.activity.resetAmount(amount);
					AmountInputDialog.this.activity.changeFee();
				}
				AmountInputDialog.this.dismiss();
			}
		});

	}

	@Override
	public void show() {
		super.show();
		// The keyboard is requested after super.show(), once the dialog window exists.
		KeyboardUtil.showKeyboard(amountEdit);
	}

}
