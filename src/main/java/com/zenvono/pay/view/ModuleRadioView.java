/*
 * Builds a navigation entry from the "view_module_radio" layout with an icon, a name and a tip
 * dot, but loads no user data. setChecked switches the selected state, background colour and name
 * colour between the nav and checked colour resources.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.pay.utils.AFResourceUtil;

/**
 * 个人中心左侧导航的一个模块：图标、名称和红点
 */
public class ModuleRadioView extends LinearLayout {

	private ImageView ivIcon;
	private TextView tvName;
	private View vTip;

	public ModuleRadioView(Context context) {
		this(context, null);
	}

	public ModuleRadioView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		View view = AFResourceUtil.inflateViewByXML(context, "view_module_radio", this);
		ivIcon = (ImageView) view.findViewById(AFResourceUtil.getId(context, "iv_module_icon"));
		tvName = (TextView) view.findViewById(AFResourceUtil.getId(context, "tv_module_name"));
		vTip = view.findViewById(AFResourceUtil.getId(context, "v_module_tip"));
		// Starting unchecked applies the unchecked colours before the first draw, since the
		// layout's own colours are otherwise kept.
		setChecked(false);
	}

	public void setName(String name) {
		tvName.setText(name);
	}

	public void setTip(boolean show) {
		vTip.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setChecked(boolean checked) {
		// Selection is passed to the children, so the icon's selector drawable can change with it.
		setSelected(checked);
		setBackgroundColor(AFResourceUtil.getColor(getContext(), checked ? "af_nav_checked_bg" : "af_nav_bg"));
		tvName.setTextColor(AFResourceUtil.getColor(getContext(), checked ? "theme_color" : "af_nav_text"));
	}
}
