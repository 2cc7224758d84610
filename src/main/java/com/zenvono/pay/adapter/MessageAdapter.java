/*
 * Adapter for a message list showing each Msg's title, time and unread dot, plus a checkbox in
 * edit mode. The caller owns the list and the edit flag. setData swaps the list and redraws.
 * setEditMode only stores the flag, so the boxes change only on the next redraw.
 */
package com.zenvono.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvono.pay.entity.Msg;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.AppUtil;

import java.util.List;

/**
 * 消息列表：标题、时间、未读标记；编辑模式下显示选择框
 */
public class MessageAdapter extends BaseAdapter {

	private Context context;
	private List<Msg> list;
	private boolean editMode;

	public MessageAdapter(Context context, List<Msg> list) {
		this.context = context;
		this.list = list;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public void setData(List<Msg> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so setData(null) shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Msg getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// ViewHolder keeps the looked-up views on the row's tag, so a recycled row skips the id
		// lookups.
		if (convertView == null) {
			convertView = AFResourceUtil.inflateViewByXML(context, "item_msg");
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(AFResourceUtil.getId(context, "tv_msg_title"));
			holder.tvTime = (TextView) convertView.findViewById(AFResourceUtil.getId(context, "tv_msg_time"));
			holder.unread = convertView.findViewById(AFResourceUtil.getId(context, "v_msg_unread"));
			holder.checkBox = (CheckBox) convertView.findViewById(AFResourceUtil.getId(context, "cb_msg"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Msg msg = getItem(position);
		holder.tvTitle.setText(msg.getTitle());
		// createTime is in seconds and converted to ms; 0 or less shows nothing.
		holder.tvTime.setText(msg.getCreateTime() > 0 ? AppUtil.getFormatTime(msg.getCreateTime() * 1000) : "");
		// INVISIBLE rather than GONE keeps the dot's space in the layout for read messages.
		holder.unread.setVisibility(msg.isRead() ? View.INVISIBLE : View.VISIBLE);
		holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
		// The check state comes from the message's flag, so a selection stays with the data when
		// rows are reused.
		holder.checkBox.setChecked(msg.isFlag());
		return convertView;
	}

	static class ViewHolder {
		TextView tvTitle;
		TextView tvTime;
		View unread;
		CheckBox checkBox;
	}
}
