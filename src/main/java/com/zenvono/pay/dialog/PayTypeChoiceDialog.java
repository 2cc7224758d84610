/*
 * Builds one row per server-supplied payment method whose type exactly matches an entry in TYPES.
 * That entry's index becomes the flag, which picks the icon, picks the label from the af_pay_item
 * array, and is the value stored on click. Clicking a row stores the flag and dismisses. Both
 * getters then return that same field, or -1 if no row was tapped.
 */
package com.zenvono.pay.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.activity.RechargeActivity;
import com.zenvono.pay.entity.PayMethod;
import com.zenvono.pay.utils.AFResourceUtil;

import java.util.List;

/**
 * 支付方式选择，列出服务端下发的支付方式。
 * 关闭后 getSelectedFlag()/getSelectedPosition() 返回所选方式的标识：
 * alipay 0，wechat 1，unionpay 2，qrcode 3，wft 4；-1 表示未改变。
 * 充值页面不支持 wft，不列出。
 */
public class PayTypeChoiceDialog extends BaseDialog {

	/**
	 * TYPES, ICONS and the af_pay_item labels are parallel arrays indexed by the same flag, so all
	 * three must keep the same order and length.
	 */
	private static final String[] TYPES = {"alipay", "wechat", "unionpay", "qrcode", "wft"};
	private static final String[] ICONS = {"recharge_icon_alipay", "recharge_icon_wechatpay",
			"recharge_icon_unionpay", "icon_wechatpay_code", "wft_wechat"};

	private View mainView;
	private int mSelectedFlag = -1;

	public PayTypeChoiceDialog(Activity context, List<PayMethod> payMethods) {
		super(context);
		mainView = AFResourceUtil.inflateViewByXML(context, "dialog_choice");
		TextView title = (TextView) mainView.findViewById(AFResourceUtil.getId(context, "tv_dialog_title"));
		title.setText(ZenvoNoPaySDK.getString("af_choose_pay_type"));
		LinearLayout list = (LinearLayout) mainView.findViewById(AFResourceUtil.getId(context, "ll_choice_list"));
		String[] labels = ZenvoNoPaySDK.getStringArray("af_pay_item");
		// On a RechargeActivity, maxFlag 3 drops wft (index 4); elsewhere all five types pass the
		// range check.
		int maxFlag = context instanceof RechargeActivity ? 3 : 4;
		if (payMethods != null) {
			for (PayMethod payMethod : payMethods) {
				final int flag = flagOf(payMethod.getType());
				// Types that are not listed give -1 and are skipped, as are types above maxFlag.
				// For example, "wechat" gives 1 and is shown with ICONS[1] and labels[1], while
				// "card" gives -1 and adds no row.
				if (flag < 0 || flag > maxFlag) {
					continue;
				}
				TextView item = (TextView) AFResourceUtil.inflateViewByXML(context, "item_dialog_choice");
				Drawable drawable = ZenvoNoPaySDK.getDrawable(ICONS[flag]);
				// setCompoundDrawables draws nothing unless bounds are set, so the drawable's own
				// minimum size is used.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				item.setCompoundDrawables(drawable, null, null, null);
				item.setText(labels[flag]);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mSelectedFlag = flag;
						dismiss();
					}
				});
				list.addView(item);
			}
		}
	}

	/**
	 * A linear, case-sensitive search, so null or a differently cased type string returns -1.
	 */
	private static int flagOf(String type) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].equals(type)) {
				return i;
			}
		}
		return -1;
	}

	/** 游戏支付页读取 */
	public int getSelectedFlag() {
		return mSelectedFlag;
	}

	/** 充值页读取，与 getSelectedFlag 相同 */
	public int getSelectedPosition() {
		return mSelectedFlag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mainView);
	}

}
