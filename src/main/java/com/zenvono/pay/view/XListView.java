package com.zenvono.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.pay.utils.AppUtil;

/**
 * ListView that asks its listener for the next page when the user reaches its end, with an empty
 * header row and a footer showing the load state. A failed load (footer state 3) is retried by tapping the footer.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	private XListViewFooter mFooterView;
	private IXListViewListener mListener;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// an empty header row: item positions start at 1 (MessageActivity reads position-1)
		addHeaderView(new View(context), null, false);
		mFooterView = new XListViewFooter(context);
		mFooterView.setOnClickListener(this);
		addFooterView(mFooterView, null, false);
		super.setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public XListViewFooter getFooterView() {
		return mFooterView;
	}

	/**
	 * Called by the owner when a page request has ended, whatever the outcome.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			if (mFooterView.getState() == XListViewFooter.STATE_LOADING) {
				mFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
	}

	private void startLoadMore() {
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
		if (dataCount > 0 && mEnablePullLoad && !mPullLoading
				&& firstVisibleItem + visibleItemCount >= totalItemCount
				&& mFooterView.getState() == XListViewFooter.STATE_NORMAL) {
			startLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mFooterView && mEnablePullLoad && !mPullLoading
				&& mFooterView.getState() == XListViewFooter.STATE_FAILED) {
			startLoadMore();
		}
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Footer of XListView. States: 0 normal, 2 loading, 3 load failed
	 * (tap to retry), 4 no more data.
	 */
	public static class XListViewFooter extends LinearLayout {

		public static final int STATE_NORMAL = 0;
		public static final int STATE_LOADING = 2;
		public static final int STATE_FAILED = 3;
		public static final int STATE_NO_MORE = 4;

		private TextView mHint;
		private int mState = STATE_NORMAL;

		public XListViewFooter(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			int pad = (int) (12 * getResources().getDisplayMetrics().density);
			setPadding(0, pad, 0, pad);
			mHint = new TextView(context);
			addView(mHint);
			setState(STATE_NORMAL);
		}

		public int getState() {
			return mState;
		}

		public void setState(int state) {
			mState = state;
			String name;
			switch (state) {
				case STATE_LOADING:
					name = "af_loading";
					break;
				case STATE_FAILED:
					name = "af_load_error_retry";
					break;
				case STATE_NO_MORE:
					name = "xlistview_footer_hint_no_more";
					break;
				default:
					name = "xlistview_footer_hint_normal";
					break;
			}
			mHint.setText(AppUtil.getString(getContext(), name));
		}
	}
}
