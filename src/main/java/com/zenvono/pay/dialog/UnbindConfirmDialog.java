package com.zenvono.pay.dialog;

import android.app.Activity;

import com.zenvono.pay.ZenvoNoPaySDK;

/**
 * Shown from the bind/unbind screen's "didn't receive the code?" link: a user who cannot get the
 * SMS (for example a lost phone) can appeal through customer service. Confirm goes there, cancel
 * closes the dialog.
 */
public class UnbindConfirmDialog extends ConfirmDialog {

	public UnbindConfirmDialog(Activity activity) {
		super(activity, ZenvoNoPaySDK.getString("af_not_receive_code_title"),
				ZenvoNoPaySDK.getString("af_cancel"), ZenvoNoPaySDK.getString("af_contact_service"));
		setContentChar(ZenvoNoPaySDK.getString("af_not_receive_code_hint"));
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
}
