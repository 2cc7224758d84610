/*
 * Loading dialog whose message view is inflated in the constructor and attached as content in
 * onCreate. Because the view exists from construction, setMessage works both before and after
 * show.
 */
package com.zenvono.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvono.pay.utils.AFResourceUtil;

public class ProgressDialog extends BaseDialog{

	private View mainView;
	private Context mContext;
	private TextView tvMsg;
	
	public ProgressDialog(Context context) {
		super(context);
		this.mContext = context;
		mainView = AFResourceUtil.inflateViewByXML(context, "dialog_progress");
		tvMsg = (TextView) mainView.findViewById(AFResourceUtil.getId(context, "tv_msg"));
	}
	
	public void setMessage(CharSequence msg){
		tvMsg.setText(msg);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mainView);
	}
	
}
