/*
 * Lists coupons as clickable rows, followed by a final "not use" row, in the shared choice layout.
 * Every row goes through select(), which dismisses the dialog and then passes the chosen coupon,
 * or null for the last row, to the listener. A null coupon list leaves only the "not use" row.
 */
package com.zenvono.pay.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.Coupon;
import com.zenvono.pay.utils.AFResourceUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

/**
 * 优惠券选择：点击一张优惠券或“不使用优惠券”(回调 null)后关闭
 */
public class CouponDialog extends BaseDialog {

	private View mainView;
	private OnCouponSelectListener mListener;

	public CouponDialog(Activity context, List<Coupon> coupons) {
		super(context);
		mainView = AFResourceUtil.inflateViewByXML(context, "dialog_choice");
		TextView title = (TextView) mainView.findViewById(AFResourceUtil.getId(context, "tv_dialog_title"));
		title.setText(ZenvoNoPaySDK.getString("af_choose_coupon"));
		LinearLayout list = (LinearLayout) mainView.findViewById(AFResourceUtil.getId(context, "ll_choice_list"));
		// Fees are shown with exactly two decimals. For example, 5 becomes "5.00" and 2.456
		// becomes "2.46" under DecimalFormat's default half-even rounding.
		DecimalFormat df = new DecimalFormat("0.00");
		if (coupons != null) {
			// The loop variable is final so that each click listener captures its own coupon
			// rather than the last one.
			for (final Coupon coupon : coupons) {
				TextView item = (TextView) AFResourceUtil.inflateViewByXML(context, "item_dialog_choice");
				item.setText(coupon.getName() + String.format(Locale.ENGLISH, ZenvoNoPaySDK.getString("af_coupon_fee"), df.format(coupon.getFee())));
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						select(coupon);
					}
				});
				list.addView(item);
			}
		}
		TextView notUse = (TextView) AFResourceUtil.inflateViewByXML(context, "item_dialog_choice");
		notUse.setText(ZenvoNoPaySDK.getString("af_coupon_not_use"));
		notUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(null);
			}
		});
		list.addView(notUse);
	}

	/**
	 * The dialog is dismissed before the callback runs, so the listener always sees it already
	 * closed. Without a listener the selection is dropped.
	 */
	private void select(Coupon coupon) {
		dismiss();
		if (mListener != null) {
			mListener.onChoiceCouponListener(coupon);
		}
	}

	/**
	 * Returns this so the listener can be chained onto construction. It must be set before the
	 * user taps a row.
	 */
	public CouponDialog setOnCouponSelectListener(OnCouponSelectListener listener) {
		this.mListener = listener;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mainView);
	}

	public interface OnCouponSelectListener {
		/**
		 * @param coupon 选中的优惠券，null 表示不使用优惠券
		 */
		void onChoiceCouponListener(Coupon coupon);
	}

}
