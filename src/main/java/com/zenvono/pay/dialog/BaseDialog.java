/*
 * Base for the SDK's dialogs. It applies a style looked up by name and keeps every constructed
 * instance in a static list. Each constructor registers the new dialog, dismiss() unregisters it,
 * and dismissAll() closes and forgets every registered dialog at once. activityIsAvailable lets
 * subclasses check the hosting activity before showing.
 */
package com.zenvono.pay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.utils.AFResourceUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialog extends Dialog{
	
	/**表示dialog正常的宽度*/
	public final static int NORMAL_WIDTH = 317;
	
	/**
	 * Entries leave this list when dismissed, or all at once in dismissAll.
	 */
	private static List<BaseDialog> mDialogList = new ArrayList<BaseDialog>();
	// 操作dialog的Activity环境
	private Context mContext;

	public BaseDialog(Context context) {
		super(context,AFResourceUtil.getStyleId(context, "anfan_dialog"));
		mContext = context;
		// Registration happens at construction, so dismissAll also reaches dialogs that were built
		// but never shown.
		mDialogList.add(this);
		LogUtil.e(getTag(), "添加了一个dialog对象:"+getTag());
	}
	
	public BaseDialog(Context context,String themeName) {
		super(context,AFResourceUtil.getStyleId(context,themeName));
		mContext = context;
		mDialogList.add(this);
		LogUtil.e(getTag(), "添加了一个dialog对象:"+getTag());
	}
	
	protected String getTag(){
		return getClass().getSimpleName();
	}
	
	public String getString(String name){
		return getContext().getString(AFResourceUtil.getStringId(getContext(), name));
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Removal follows super.dismiss(); removing a dialog that is no longer listed has no
		// effect.
		mDialogList.remove(this);
	}
	
	/**
	 * 移除所有的存在的Dialog
	 */
	public static void dismissAll(){
		try{
			// The loop walks backward because each dismiss() removes its dialog from this same
			// list, and removing from the end never shifts indexes still to be visited.
			for (int i = mDialogList.size() - 1; i >= 0; i--) {
				BaseDialog dialog = mDialogList.get(i);
				if(null != dialog){
					// The listener is cleared first so a bulk dismissal does not run the callbacks
					// attached to a normal close.
					dialog.setOnDismissListener(null);
					dialog.dismiss();
				}
			}
			// Empties the list of anything still left after the loop.
			mDialogList.clear();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断Activity是否处于可用状态，如果被销毁则无法展示Dialog
	 */
	public boolean activityIsAvailable(){
		// The cast requires the context to be an Activity; a null context counts as unavailable.
		if(null != mContext && !((Activity)mContext).isFinishing()){
			return true;
		}
		return false;
	}
	
}
