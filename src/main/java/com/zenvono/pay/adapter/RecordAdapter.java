/*
 * Adapter for login records. The caller fills the list through addRecord or getRecords and then
 * calls notifyDataSetChanged. Each row shows its date only when the record is not marked as
 * sharing the date above, plus the time, the IP through hideIP, and device with game. loadComplete
 * and the row position decide whether the bottom divider shows.
 */
package com.zenvono.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvono.pay.entity.LoginRecord;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the login record list: a date header (hidden when the record has the same date as the
 * one above), then the time, the masked IP, the device and the game.
 */
public class RecordAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Owned by the adapter. getRecords hands out this same list, so changes made through it show
	 * after a redraw.
	 */
	private List<LoginRecord> mRecords = new ArrayList<LoginRecord>();
	private boolean loadComplete;

	public RecordAdapter(Context context) {
		this.mContext = context;
	}

	public void addRecord(LoginRecord record) {
		mRecords.add(record);
	}

	public List<LoginRecord> getRecords() {
		return mRecords;
	}

	public void setRecords(List<LoginRecord> records) {
		notifyDataSetChanged();
	}

	/**
	 * True once the last page is in; the last row then draws no divider below it.
	 */
	public void setLoadComplete(boolean loadComplete) {
		this.loadComplete = loadComplete;
	}

	@Override
	public int getCount() {
		return mRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against parent with attach set to false, so the row gets the list's layout
			// params while the list adds the view itself.
			convertView = LayoutInflater.from(mContext).inflate(AFResourceUtil.getLayoutId(mContext, "item_login_record"), parent, false);
		}
		// No holder is kept, so the views are looked up again on every bind.
		TextView tvDate = (TextView) convertView.findViewById(AFResourceUtil.getId(mContext, "tv_record_date"));
		TextView tvTime = (TextView) convertView.findViewById(AFResourceUtil.getId(mContext, "tv_record_time"));
		TextView tvIp = (TextView) convertView.findViewById(AFResourceUtil.getId(mContext, "tv_record_ip"));
		TextView tvDevice = (TextView) convertView.findViewById(AFResourceUtil.getId(mContext, "tv_record_device"));
		View divider = convertView.findViewById(AFResourceUtil.getId(mContext, "view_record_divider"));
		LoginRecord record = mRecords.get(position);
		tvDate.setText(record.getDate());
		// The flag comes from the record and is not worked out here, so the header follows
		// whatever the records carry.
		tvDate.setVisibility(record.isSameDateAsPrevious() ? View.GONE : View.VISIBLE);
		tvTime.setText(record.getTime());
		tvIp.setText(AppUtil.hideIP(record.getIp()));
		tvDevice.setText(record.getDevice() + " " + record.getGame());
		// The divider hides only on the last row and only after loadComplete. With 5 rows,
		// position 4 drops it once the last page is in.
		divider.setVisibility(loadComplete && position == mRecords.size() - 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
