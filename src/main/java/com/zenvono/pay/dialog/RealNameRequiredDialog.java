/*
 * A confirm dialog that prompts for real-name verification before paying. "Later" dismisses and
 * notifies the SDK's guide-cancel listener, if one is set. "Now" dismisses and starts
 * RealNameActivity for a result. The host activity must forward its onActivityResult to the static
 * method here, which notifies the guide-success listener only when both codes are 21.
 */
package com.zenvono.pay.dialog;

import android.app.Activity;
import android.content.Intent;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.activity.RealNameActivity;
import com.zenvono.pay.listener.DialogClickListener;
import com.zenvono.pay.listener.GuideRealCancelListener;
import com.zenvono.pay.listener.GuideRealSuccessListener;

/**
 * 支付前需要实名：立即认证打开 RealNameActivity，稍后再说则通知放弃实名引导。
 * 认证结果由调用页面的 onActivityResult 交给 {@link #onActivityResult(int, int)}。
 */
public class RealNameRequiredDialog extends ConfirmDialog {

	/**
	 * The request code and the success result code share the value 21, and both must match for
	 * success to be reported.
	 */
	public static final int REQUEST_REAL_NAME = 21;
	/** RealNameActivity 认证成功后的 resultCode */
	public static final int RESULT_REAL_NAME_OK = 21;

	private Activity mActivity;

	public RealNameRequiredDialog(final Activity context) {
		super(context, ZenvoNoPaySDK.getString("real_name"), ZenvoNoPaySDK.getString("af_real_name_later"), ZenvoNoPaySDK.getString("af_real_name_now"));
		this.mActivity = context;
		setContentChar(ZenvoNoPaySDK.getString("af_real_name_pay_tip"));
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		setOnDialogClickListener(new DialogClickListener() {
			@Override
			public void OnCancelListener() {
				RealNameRequiredDialog.this.dismiss();
				//放弃实名引导(仅在非强制实名时注册了监听)
				GuideRealCancelListener listener = ZenvoNoPaySDK.getInstance().getOnGuideRealCancelListener();
				if (listener != null) {
					listener.onGuideRealCancelListener();
				}
			}

			@Override
			public void OnAffirmListener() {
				RealNameRequiredDialog.this.dismiss();
				// The activity is started from the host activity, so its result returns to that
				// activity's onActivityResult, not to this dialog, which is already dismissed.
				mActivity.startActivityForResult(new Intent(mActivity, RealNameActivity.class), REQUEST_REAL_NAME);
			}
		});
	}

	/**
	 * 实名认证页面返回后调用，认证成功则通知实名引导成功
	 */
	public static void onActivityResult(int requestCode, int resultCode) {
		// Any other combination, such as a back press that returns a cancel code, is ignored
		// silently.
		if (requestCode == REQUEST_REAL_NAME && resultCode == RESULT_REAL_NAME_OK) {
			GuideRealSuccessListener listener = ZenvoNoPaySDK.getInstance().getOnGuideRealSuccessListener();
			if (listener != null) {
				listener.onGuideRealSuccess();
			}
		}
	}

}
