/*
 * Binds each SubAccount's nickname and chooses one state label per row. The label depends on the
 * SDK's cached current user, read on each bind, and on the account's status. Nothing is cached
 * between binds, so a redraw after the user switches sub-account moves the label.
 */
package com.zenvono.pay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.SubAccount;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.AFResourceUtil;

import java.util.List;

/**
 * Rows of the sub-account list: the nickname, marked "current" for the sub-account in use and
 * "unavailable" for status 1. It works on the caller's list, so add() is seen by the caller.
 */
public class SonAccountAdapter extends BaseAdapter {

	private Context mContext;
	private List<SubAccount> mList;

	public SonAccountAdapter(Context context, List<SubAccount> list) {
		this.mContext = context;
		this.mList = list;
	}

	/**
	 * Does not redraw; call notifyDataSetChanged after adding.
	 */
	public void add(SubAccount subAccount) {
		mList.add(subAccount);
	}

	public SubAccount getSubAccount(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(AFResourceUtil.getLayoutId(mContext, "item_son_account"), parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(AFResourceUtil.getId(mContext, "tv_son_account_name"));
		TextView tvState = (TextView) convertView.findViewById(AFResourceUtil.getId(mContext, "tv_son_account_state"));
		SubAccount account = mList.get(position);
		tvName.setText(account.getNickname());
		// Read on every bind, so a null user means no row is marked current.
		UserInfo userInfo = ZenvoNoPaySDK.getInstance().getUserInfo();
		String current = userInfo == null ? null : userInfo.getSub_nickname();
		// The current mark wins over status, so a current sub-account with status 1 still shows
		// current. An empty current name matches no row.
		if (!TextUtils.isEmpty(current) && current.equals(account.getNickname())) {
			tvState.setText(ZenvoNoPaySDK.getString("son_account_current"));
			tvState.setVisibility(View.VISIBLE);
		} else if (account.getStatus() == 1) {
			tvState.setText(ZenvoNoPaySDK.getString("son_account_unavailable"));
			tvState.setVisibility(View.VISIBLE);
		} else {
			// Hidden explicitly because a recycled row may still be showing a label.
			tvState.setVisibility(View.GONE);
		}
		return convertView;
	}
}
