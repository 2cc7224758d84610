/*
 * A confirm dialog telling the user that payment failed, with a close button and a pay-again
 * button. The back key cancels it, but touching outside does not.
 */
package com.zenvono.pay.dialog;

import android.app.Activity;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.activity.RechargeActivity;
import com.zenvono.pay.listener.DialogClickListener;

/**
 * 支付失败提示：关闭，或重新发起支付
 */
public class PayFailDialog extends ConfirmDialog {

	private Activity mActivity;

	public PayFailDialog(final Activity context) {
		super(context, ZenvoNoPaySDK.getString("af_pay_fail_title"), ZenvoNoPaySDK.getString("af_close"), ZenvoNoPaySDK.getString("af_pay_again"));
		this.mActivity = context;
		setContentChar(ZenvoNoPaySDK.getString("af_pay_fail_tip"));
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		setOnDialogClickListener(new DialogClickListener() {
			@Override
			public void OnCancelListener() {
				PayFailDialog.this.dismiss();
			}

			@Override
			public void OnAffirmListener() {
				// Pay-again reaches toPay() only when the dialog was built on a RechargeActivity.
				// On any other activity both buttons just close the dialog.
				PayFailDialog.this.dismiss();
				//重新支付
				if (mActivity instanceof RechargeActivity) {
					((RechargeActivity) mActivity).toPay();
				}
			}
		});
	}

}
