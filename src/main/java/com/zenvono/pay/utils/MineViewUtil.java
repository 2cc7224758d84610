/*
 * Holds the "myaccount" navigation view that FrameNavUtil.initFrames registers, or null after a
 * rebuild that has no such view.
 */
package com.zenvono.pay.utils;

import com.zenvono.pay.view.MineView;

/**
 * 持有个人中心左侧导航中"我的"视图，没有时为null
 */
public class MineViewUtil {

	private static MineView sMineView;

	public static MineView getMineView() {
		return sMineView;
	}

	public static void setMineView(MineView mineView) {
		sMineView = mineView;
	}
}
