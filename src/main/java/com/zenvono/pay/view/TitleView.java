/*
 * Builds in code a bar with a back label aligned left and a title centred over the whole bar. The
 * title text comes from the android:text attribute of the layout tag, either as a string resource
 * reference or as a literal. A tap on the back label is passed to the context when that context
 * implements OnBackListener; otherwise the tap does nothing.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvono.pay.utils.AppUtil;

/**
 * Title bar of a full-screen SDK page: a back word on the left and the title (android:text) in the
 * middle. A back tap goes to the hosting activity's OnBackListener.
 */
public class TitleView extends RelativeLayout implements View.OnClickListener {

	/**
	 * The view declares no styleable of its own, so the standard android:text attribute is read by
	 * namespace.
	 */
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private TextView tvBack;
	private TextView tvTitle;

	public TitleView(Context context) {
		this(context, null);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tvBack = new TextView(context);
		tvBack.setText(AppUtil.getString(getContext(), "af_back"));
		tvBack.setGravity(Gravity.CENTER);
		// Converts 12dp to pixels; at density 2.0 this gives 24 px of horizontal padding.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		tvBack.setPadding(pad, 0, pad, 0);
		tvBack.setOnClickListener(this);
		LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(tvBack, backParams);

		tvTitle = new TextView(context);
		tvTitle.setGravity(Gravity.CENTER);
		// setTextSize with one argument uses scaled pixels.
		tvTitle.setTextSize(18);
		if (attrs != null) {
			// A literal android:text value yields 0 here, so the raw string is used instead. If
			// the attribute is absent both lookups find nothing and the title is left empty.
			int textRes = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
			tvTitle.setText(textRes != 0 ? context.getString(textRes) : attrs.getAttributeValue(ANDROID_NS, "text"));
		}
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// The title is centred in the whole bar, not in the space to the right of the back label.
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(tvTitle, titleParams);
	}

	@Override
	public void onClick(View v) {
		// Only a context that itself implements OnBackListener is called; a wrapping context that
		// does not implement it is ignored.
		if (getContext() instanceof OnBackListener) {
			((OnBackListener) getContext()).onBackListener(v);
		}
	}

	public interface OnBackListener {
		void onBackListener(View backView);
	}
}
