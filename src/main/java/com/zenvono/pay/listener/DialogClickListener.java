package com.zenvono.pay.listener;

/**
 * Button callbacks of ConfirmDialog. Callers implement either pair: OnCancelListener/OnAffirmListener
 * or onCancel/onConfirm. The dialog calls OnCancelListener/OnAffirmListener, which by default hand
 * over to onCancel/onConfirm.
 */
public interface DialogClickListener {

	/** 左边按钮（取消） */
	default void OnCancelListener() {
		onCancel();
	}

	/** 右边按钮（确定） */
	default void OnAffirmListener() {
		onConfirm();
	}

	default void onCancel() {
	}

	default void onConfirm() {
	}
}
