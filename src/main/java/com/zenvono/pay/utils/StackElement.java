/*
 * Holds one TabActivity stack page, its tag, view and root flag, all set in the constructor and
 * only read afterwards.
 */
package com.zenvono.pay.utils;

import android.view.View;

/**
 * TabActivity栈中的一个页面：标签（类名或网页url）、页面视图、是否为根页面
 */
public class StackElement {

	private String tag;
	private View view;
	private boolean root;

	public StackElement(String tag, View view, int flag, boolean root) {
		this.tag = tag;
		this.view = view;
		this.root = root;
	}

	public String getTag() {
		return tag;
	}

	public View getView() {
		return view;
	}

	public boolean isRoot() {
		return root;
	}
}
