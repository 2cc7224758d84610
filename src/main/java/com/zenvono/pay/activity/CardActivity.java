/*
 * Loads the user's coupons from getCoupons into a ListView backed by an in-place list. The
 * EmptyView stands in for the list while it is loading, empty or failed, and its retry tap runs
 * the same load again.
 */
package com.zenvono.pay.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.lib.network.ParamsMap;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.entity.Coupon;
import com.zenvono.pay.net.NetCore;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.pay.net.UserResponse;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.view.EmptyView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡券：可用的代金券列表（getCoupons）
 */
public class CardActivity extends BaseActivity implements EmptyView.NetErrorClickListener {

	private static final String TAG = "CardActivity";
	private ListView listView;
	private EmptyView emptyView;
	/**
	 * Shared with the adapter and refilled in place, so notifyDataSetChanged is enough to redraw.
	 */
	private final List<Coupon> coupons = new ArrayList<>();
	private CouponListAdapter adapter;

	@Override
	public String getAnfanTitle() {
		return getString("card_title");
	}

	@Override
	public View onCreateView() {
		return inflateViewByXML("activity_card");
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewByName("lv_card");
		emptyView = (EmptyView) findViewByName("empty_view");
		emptyView.setEmptyText(getString("card_empty"));
		emptyView.setNetErrorListener(this);
		// The ListView shows emptyView whenever the adapter has no rows.
		listView.setEmptyView(emptyView);
		adapter = new CouponListAdapter();
		listView.setAdapter(adapter);
		// Loading state is set before the first request so the page is never blank.
		emptyView.changeEmptyViewState(EmptyView.STATE_LOADING);
		loadCoupons();
	}

	private void loadCoupons() {
		ServerApi.getCoupons(ParamsMap.builder(NetCore.NP).create(), null, new UserResponse(this) {
			@Override
			public void succeedOnResponse(int code, String body) {
				// A non-zero code shows the server message and the error state.
				if (code != 0) {
					showShortToast(body);
					emptyView.changeEmptyViewState(EmptyView.STATE_ERROR);
					return;
				}
				try {
					coupons.clear();
					coupons.addAll(Coupon.parseList(new JSONObject(body).getJSONArray("list")));
					adapter.notifyDataSetChanged();
					// An empty list shows the empty text; any coupons hide the EmptyView.
					emptyView.changeEmptyViewState(coupons.isEmpty() ? EmptyView.STATE_EMPTY : EmptyView.STATE_HIDE);
				} catch (Exception e) {
					LogUtil.e(TAG, "卡券解析异常:" + e.toString());
					emptyView.changeEmptyViewState(EmptyView.STATE_ERROR);
				}
			}

			@Override
			public void failedOnError(int code, String msg) {
				// Tells a missing network apart from other failures so the right state is shown.
				emptyView.changeEmptyViewState(AppUtil.isNetworkAvailable(CardActivity.this) ? EmptyView.STATE_ERROR : EmptyView.STATE_NO_NET);
			}
		});
	}

	@Override
	public void onNetErrorClick(View v) {
		// Retry shows loading again and repeats the request.
		emptyView.changeEmptyViewState(EmptyView.STATE_LOADING);
		loadCoupons();
	}

	private class CouponListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return coupons.size();
		}

		@Override
		public Coupon getItem(int position) {
			return coupons.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row position serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; a new one is inflated only when none is given.
			if (convertView == null) {
				convertView = inflateViewByXML("item_card");
			}
			Coupon coupon = getItem(position);
			((TextView) findViewByName(convertView, "tv_card_name")).setText(coupon.getName());
			((TextView) findViewByName(convertView, "tv_card_fee")).setText(
					String.format(getString("card_fee"), AppUtil.minTwo(coupon.getFee())));
			return convertView;
		}
	}
}
