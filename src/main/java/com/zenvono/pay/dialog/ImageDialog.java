/*
 * Adds nothing to BaseDialog; it only passes the context through.
 */
package com.zenvono.pay.dialog;

import android.content.Context;

/**
 * 图片公告弹窗：调用方在show()之后设置内容视图
 */
public class ImageDialog extends BaseDialog {

	public ImageDialog(Context context) {
		super(context);
	}
}
