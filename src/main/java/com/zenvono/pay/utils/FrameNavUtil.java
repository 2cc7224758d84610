/*
 * Builds the personal center's left navigation from SDKConfig's menus. Each menu becomes a
 * MineView ("myaccount") or a ModuleRadioView, tagged with its MenusBean, and refreshTips reads
 * that tag to show red dots. initFrames resets the shared MineViewUtil view and curFrameIndex
 * before rebuilding.
 */
package com.zenvono.pay.utils;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvono.pay.SDKConfig;
import com.zenvono.pay.entity.FunctionModule.MenusBean;
import com.zenvono.pay.view.MineView;
import com.zenvono.pay.view.ModuleRadioView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心左侧导航：按配置的菜单生成导航项（tag为对应的MenusBean），记录选中项，刷新红点
 */
public class FrameNavUtil {

	public static int curFrameIndex = -1;
	public static boolean canFrameClick = true;

	public static void initFrames(Activity activity, LinearLayout nav) {
		// Clearing the old rows, the registered MineView and the selected index first stops state
		// from an earlier build from outliving it. With null menus the nav stays empty.
		nav.removeAllViews();
		MineViewUtil.setMineView(null);
		curFrameIndex = -1;
		List<MenusBean> menus = SDKConfig.getMenus();
		if (menus == null) {
			return;
		}
		for (MenusBean menu : menus) {
			View child;
			if ("myaccount".equals(menu.getEvent())) {
				MineView mineView = new MineView(activity);
				mineView.setName(menu.getName());
				MineViewUtil.setMineView(mineView);
				child = mineView;
			} else {
				ModuleRadioView radioView = new ModuleRadioView(activity);
				radioView.setName(menu.getName());
				child = radioView;
			}
			child.setTag(menu);
			// Each row fills the nav's width and is 64dp tall.
			nav.addView(child, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtil.dp2px(activity, 64)));
		}
		refreshTips(activity, nav);
	}

	public static void updateFrameState(HashMap<Integer, Boolean> states) {
		for (Map.Entry<Integer, Boolean> entry : states.entrySet()) {
			// The first true entry found wins, following HashMap iteration order. If no entry is
			// true, curFrameIndex keeps its old value.
			if (entry.getValue()) {
				curFrameIndex = entry.getKey();
				return;
			}
		}
	}

	/**
	 * 按菜单的isTip（SDKConfig.updateFrame 设置）显示红点
	 */
	public static void refreshTips(Activity activity, LinearLayout nav) {
		for (int i = 0; i < nav.getChildCount(); i++) {
			View child = nav.getChildAt(i);
			// Rows without a MenusBean tag are skipped.
			if (!(child.getTag() instanceof MenusBean)) {
				continue;
			}
			boolean tip = ((MenusBean) child.getTag()).isTip;
			if (child instanceof MineView) {
				((MineView) child).setTip(tip);
			} else if (child instanceof ModuleRadioView) {
				((ModuleRadioView) child).setTip(tip);
			}
		}
	}
}
