/*
 * Shows saved accounts in a ListView backed by a private copy of the list. A row click marks
 * exactly one account as checked and reports it. The delete button removes the account from the
 * list and from UserDao, then tells the delete listener and, if the list is now empty, the empty
 * listener. refreshUserData drops accounts by ucid without touching UserDao.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.pay.engine.UserDao;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.AFResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Drop-down list of the accounts saved on the device (login screen). Each row shows the mobile
 * number (or the username) and a delete button; the current account (isCheck) is highlighted.
 * Deleting removes the account from the list and from UserDao.
 */
public class AccountListView extends ListView implements AdapterView.OnItemClickListener {

	private List<UserInfo> mUsers = new ArrayList<UserInfo>();
	private int mTextPaddingLeft;
	private AccountAdapter mAdapter;
	private OnItemClickListener mItemClickListener;
	private OnDataEmptyListener mEmptyListener;
	private OnDeleteListener mDeleteListener;

	public AccountListView(Context context) {
		this(context, null);
	}

	public AccountListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAdapter = new AccountAdapter();
		setAdapter(mAdapter);
		// The ListView's own listener is this view. The public setOnItemClickListener takes this
		// class's listener type, which receives the picked UserInfo instead of a position.
		super.setOnItemClickListener(this);
	}

	/**
	 * @param textPaddingLeft left padding of the row text, so it lines up with the username field
	 */
	public void setAccountData(List<UserInfo> users, int textPaddingLeft) {
		// Because the list is copied, later removals here never change the caller's list.
		mUsers = new ArrayList<UserInfo>(users);
		mTextPaddingLeft = textPaddingLeft;
		mAdapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setListener(OnDataEmptyListener listener) {
		mEmptyListener = listener;
	}

	public void setOnDeleteListener(OnDeleteListener listener) {
		mDeleteListener = listener;
	}

	/**
	 * Drops the account with this ucid from the list.
	 */
	public void refreshUserData(String removedUserId) {
		// Every entry with a matching ucid is removed, including duplicates, and TextUtils.equals
		// also treats two nulls as a match.
		Iterator<UserInfo> it = mUsers.iterator();
		while (it.hasNext()) {
			if (TextUtils.equals(it.next().ucid, removedUserId)) {
				it.remove();
			}
		}
		mAdapter.notifyDataSetChanged();
		// The empty listener fires on any call that leaves the list empty, even when nothing was
		// removed.
		if (mUsers.isEmpty() && mEmptyListener != null) {
			mEmptyListener.onDataEmpty();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UserInfo picked = mUsers.get(position);
		for (UserInfo user : mUsers) {
			// Entries are compared by reference, so only the clicked entry ends up checked.
			user.isCheck = user == picked;
		}
		mAdapter.notifyDataSetChanged();
		if (mItemClickListener != null) {
			mItemClickListener.onItemClick(picked);
		}
	}

	private void delete(UserInfo user) {
		// remove(Object) drops the first equal entry, while UserDao deletes by ucid.
		mUsers.remove(user);
		UserDao.getInstance(getContext()).deleteUser(user.ucid);
		mAdapter.notifyDataSetChanged();
		if (mDeleteListener != null) {
			// The listener receives the live list after the removal, before the empty check runs.
			mDeleteListener.onDelete(mUsers, user);
		}
		if (mUsers.isEmpty() && mEmptyListener != null) {
			mEmptyListener.onDataEmpty();
		}
	}

	private class AccountAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return mUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they shift after a deletion.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = getContext();
			if (convertView == null) {
				// Rows are recycled, and their child views are looked up on every bind.
				convertView = LayoutInflater.from(context).inflate(
						AFResourceUtil.getLayoutId(context, "item_account_list"), parent, false);
			}
			TextView tvName = (TextView) convertView.findViewById(AFResourceUtil.getId(context, "tv_account_name"));
			ImageView ivDelete = (ImageView) convertView.findViewById(AFResourceUtil.getId(context, "iv_account_delete"));
			final UserInfo user = mUsers.get(position);
			tvName.setText(TextUtils.isEmpty(user.mobile) ? user.username : user.mobile);
			// Only the left padding changes; the layout's other paddings are kept.
			tvName.setPadding(mTextPaddingLeft, tvName.getPaddingTop(), tvName.getPaddingRight(), tvName.getPaddingBottom());
			tvName.setTextColor(AFResourceUtil.getColor(context, user.isCheck ? "af_account_checked" : "af_account_normal"));
			// The click listener is set on every bind, so a recycled row deletes the account it
			// currently shows.
			ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete(user);
				}
			});
			return convertView;
		}
	}

	public interface OnItemClickListener {
		void onItemClick(UserInfo userInfo);
	}

	public interface OnDataEmptyListener {
		void onDataEmpty();
	}

	public interface OnDeleteListener {
		void onDelete(List<UserInfo> users, UserInfo removeInfo);
	}
}
