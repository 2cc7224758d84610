/*
 * Confirmation shown when a payment is being abandoned, built on ConfirmDialog with texts taken
 * from ZenvoNoPaySDK. The cancel button only closes it. The affirm button closes it and, if the
 * host is a RechargeActivity or GamePayActivity, calls that activity's toPay(). Any other host
 * gets just the dismissal.
 */
package com.zenvono.pay.dialog;

import android.app.Activity;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.activity.GamePayActivity;
import com.zenvono.pay.activity.RechargeActivity;
import com.zenvono.pay.listener.DialogClickListener;

public class PayCancelDialog extends ConfirmDialog{
	
	private Activity mActivity;
	
	public PayCancelDialog(final Activity context) {
		super(context, "", ZenvoNoPaySDK.getString("af_cancel_pay"), ZenvoNoPaySDK.getString("af_continue_pay"));
		this.mActivity = context;
		setContentChar(ZenvoNoPaySDK.getString("af_pay_cancel_tip"));
		setCancelable(true);
		// The back key closes it, but touches outside do not.
		setCanceledOnTouchOutside(false);
		setOnDialogClickListener(new DialogClickListener() {
			@Override
			public void OnCancelListener() {
				PayCancelDialog.this.dismiss();
			}
			
			@Override
			public void OnAffirmListener() {
				PayCancelDialog.this.dismiss();
				//间接调用pay方法
				if(mActivity instanceof RechargeActivity){
					((RechargeActivity)mActivity).toPay();
				} else if (mActivity instanceof GamePayActivity){
					((GamePayActivity)mActivity).toPay();
				}
			}
		});
	}
	
}
