/*
 * Shows the user's records as one paged list, with a tab flag choosing which of two server calls
 * fills it. initViews wires the list, empty view and adapter, then switchTab(true) resets state
 * and starts the first load. loadData asks for the current page. Its callback appends rows,
 * advances page and turns load-more off after a short page. Scrolling to the end (onLoadMore) and
 * tapping the error view (onNetErrorClick) both call loadData again. requestSeq is shared by every
 * callback, so a reply that belongs to a tab the user has since left is dropped.
 */
package com.zenvono.pay.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvono.lib.network.ParamsMap;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.net.NetCore;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.pay.net.UserResponse;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.view.EmptyView;
import com.zenvono.pay.view.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单：充值记录（getRechargeList）和消费记录（getPayList），分页加载
 */
public class PayRecordActivity extends BaseActivity implements EmptyView.NetErrorClickListener,
		XListView.IXListViewListener {

	private static final String TAG = "PayRecordActivity";
	/**
	 * Page size, sent as count. A reply with fewer rows than this is taken as the last page: 7
	 * rows ends paging, while 10 keeps load-more on.
	 */
	private static final int COUNT = 10;

	private TextView tvRecharge;
	private TextView tvConsume;
	private XListView listView;
	private EmptyView emptyView;
	/**
	 * Rows from every page loaded so far for the current tab, appended in arrival order and
	 * cleared by switchTab. The adapter reads this list directly.
	 */
	private final List<JSONObject> records = new ArrayList<>();
	private RecordListAdapter adapter;
	/** true：充值记录；false：消费记录 */
	private boolean recharge = true;
	/**
	 * 1-based page to request next. It advances only after a non-empty reply, so a failed or empty
	 * load asks for the same page again.
	 */
	private int page = 1;
	/** 切换标签后旧请求的返回不再处理 */
	private int requestSeq = 0;

	@Override
	public String getAnfanTitle() {
		return getString("pay_record_title");
	}

	@Override
	public View onCreateView() {
		return inflateViewByXML("activity_pay_record");
	}

	@Override
	protected void initViews() {
		tvRecharge = (TextView) findViewByName("tv_recharge_record");
		tvConsume = (TextView) findViewByName("tv_consume_record");
		listView = (XListView) findViewByName("anfan_list");
		emptyView = (EmptyView) findViewByName("empty_view");
		emptyView.setNetErrorListener(this);
		emptyView.setEmptyText(getString("pay_record_empty"));
		// Only load-more is used; pull-to-refresh is off, which is why onRefresh is empty.
		listView.setPullRefreshEnable(false);
		listView.setEmptyView(emptyView);
		listView.setXListViewListener(this);
		adapter = new RecordListAdapter();
		listView.setAdapter(adapter);
		setClickListeners(tvRecharge, tvConsume);
		// First load for the recharge tab, so recharge and page are set before any request goes
		// out.
		switchTab(true);
	}

	@Override
	protected void onMyClick(View v) {
		// Tapping the tab already shown does nothing, so the list is not cleared and reloaded for
		// no change.
		if (v == tvRecharge && !recharge) {
			switchTab(true);
		} else if (v == tvConsume && recharge) {
			switchTab(false);
		}
	}

	private void switchTab(boolean recharge) {
		this.recharge = recharge;
		tvRecharge.setTextColor(AFResourceUtil.getColor(this, recharge ? "theme_color" : "af_nav_text"));
		tvConsume.setTextColor(AFResourceUtil.getColor(this, recharge ? "af_nav_text" : "theme_color"));
		// The list is cleared and redrawn before the new load, so rows from the old tab never mix
		// with pages from the new one.
		records.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		// Turned back on because a short page on the previous tab may have switched load-more off.
		listView.setPullLoadEnable(true);
		emptyView.changeEmptyViewState(EmptyView.STATE_LOADING);
		loadData();
	}

	private void loadData() {
		// Each call takes a new number and its callbacks compare it with requestSeq. For example,
		// once switchTab has started request 2, a late reply to request 1 is ignored.
		final int seq = ++requestSeq;
		ParamsMap map = ParamsMap.builder(NetCore.NP)
				.put("page", String.valueOf(page))
				.put("count", String.valueOf(COUNT))
				.create();
		UserResponse callback = new UserResponse(this) {
			@Override
			public void succeedOnResponse(int code, String body) {
				if (seq != requestSeq) {
					return;
				}
				listView.stopLoadMore();
				// A non-zero code is handled the same way as a network error.
				if (code != 0) {
					onFail();
					return;
				}
				try {
					JSONArray list = new JSONObject(body).getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						records.add(list.getJSONObject(i));
					}
					adapter.notifyDataSetChanged();
					// Page moves on only when rows came back, so the next onLoadMore asks for the
					// following page.
					if (list.length() > 0) {
						page++;
					}
					// The empty state shows only when nothing at all has loaded for this tab. A
					// later empty page leaves the existing rows visible.
					emptyView.changeEmptyViewState(records.isEmpty() ? EmptyView.STATE_EMPTY : EmptyView.STATE_HIDE);
					if (list.length() < COUNT) {
						listView.setPullLoadEnable(false);
						listView.getFooterView().setState(XListView.XListViewFooter.STATE_NO_MORE);
					}
				} catch (Exception e) {
					// A missing list key or bad JSON ends up here and is shown like a failed
					// request.
					LogUtil.e(TAG, "账单解析异常:" + e.toString());
					onFail();
				}
			}

			@Override
			public void failedOnError(int code, String msg) {
				if (seq == requestSeq) {
					listView.stopLoadMore();
					onFail();
				}
			}
		};
		// Both tabs use the same parameters and callback; only the endpoint depends on recharge.
		if (recharge) {
			ServerApi.getRechargeList(map, null, callback);
		} else {
			ServerApi.getPayList(map, null, callback);
		}
	}

	private void onFail() {
		// If the first page fails with nothing shown, the full-screen view shows the error or
		// no-network state, chosen by the current connection. Otherwise only the footer shows the
		// failure and the rows stay.
		if (page == 1 && records.isEmpty()) {
			emptyView.changeEmptyViewState(AppUtil.isNetworkAvailable(this) ? EmptyView.STATE_ERROR : EmptyView.STATE_NO_NET);
		} else {
			listView.getFooterView().setState(XListView.XListViewFooter.STATE_FAILED);
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		loadData();
	}

	@Override
	public void onNetErrorClick(View v) {
		emptyView.changeEmptyViewState(EmptyView.STATE_LOADING);
		// Retries the page that failed, because page was not advanced.
		loadData();
	}

	/**
	 * Adapter over records. The fee text and its in/out format follow the tab selected now, not
	 * anything stored in the row.
	 */
	private class RecordListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public JSONObject getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated once and then reused. Every text is set on each bind, so a
				// recycled row keeps no old values.
				convertView = inflateViewByXML("item_pay_record");
			}
			JSONObject item = getItem(position);
			((TextView) findViewByName(convertView, "tv_record_subject")).setText(item.optString("subject"));
			((TextView) findViewByName(convertView, "tv_record_fee")).setText(
					String.format(getString(recharge ? "pay_record_fee_in" : "pay_record_fee_out"), item.optString("fee")));
			// time is in seconds and multiplied by 1000 for the formatter, so 90 becomes 90000 ms.
			// A value of 0 or a missing field gives empty text.
			long time = item.optLong("time");
			((TextView) findViewByName(convertView, "tv_record_time")).setText(time > 0 ? AppUtil.getFormatTime(time * 1000) : "");
			return convertView;
		}
	}
}
