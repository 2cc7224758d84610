/*
 * Builds a navigation entry from the "view_mine" layout with an avatar image, a name and a tip
 * dot. At construction it loads the current user's avatar URL into the image, using the layout's
 * own image as placeholder, and starts unchecked. setChecked switches the background and name
 * colours between the nav and checked colour resources and sets the selected state.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.ImageLoader;

/**
 * 个人中心左侧导航的"我的"：头像、名称和红点
 */
public class MineView extends LinearLayout {

	private ImageView ivMine;
	private TextView tvName;
	private View vTip;

	public MineView(Context context) {
		this(context, null);
	}

	public MineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		View view = AFResourceUtil.inflateViewByXML(context, "view_mine", this);
		ivMine = (ImageView) view.findViewById(AFResourceUtil.getId(context, "iv_mine"));
		tvName = (TextView) view.findViewById(AFResourceUtil.getId(context, "tv_mine_name"));
		vTip = view.findViewById(AFResourceUtil.getId(context, "v_mine_tip"));
		UserInfo userInfo = ZenvoNoPaySDK.getInstance().getUserInfo();
		// The avatar is requested only when a user is present and has a non-empty avatar URL;
		// otherwise the layout's image stays.
		if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
			ImageLoader.with(context).placeholder(ivMine.getDrawable()).load(userInfo.getAvatar(), ivMine);
		}
		setChecked(false);
	}

	public void setName(String name) {
		tvName.setText(name);
	}

	public ImageView getIvMine() {
		return ivMine;
	}

	public void setTip(boolean show) {
		vTip.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setChecked(boolean checked) {
		// On a ViewGroup setSelected also reaches the children, so selector drawables inside the
		// layout follow the checked state.
		setSelected(checked);
		setBackgroundColor(AFResourceUtil.getColor(getContext(), checked ? "af_nav_checked_bg" : "af_nav_bg"));
		tvName.setTextColor(AFResourceUtil.getColor(getContext(), checked ? "theme_color" : "af_nav_text"));
	}
}
