/*
 * Shows the user's login history as a paged list, loading eight records per server request and
 * appending them to the adapter. onCreateView builds the list and empty view, then requests page
 * 1. Later pages are requested from onLoadMore and again from onNetErrorClick. The reply's count
 * field is kept in totalCount and compared with the adapter's record count to decide whether to
 * request again. pageIndex == 1 decides whether a failure shows in the full-screen empty view or
 * in the list footer.
 */
package com.zenvono.pay.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zenvono.lib.network.ParamsMap;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.adapter.RecordAdapter;
import com.zenvono.pay.entity.LoginRecord;
import com.zenvono.pay.net.NetCore;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.pay.net.UserResponse;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.view.EmptyView;
import com.zenvono.pay.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		EmptyView.NetErrorClickListener, XListView.IXListViewListener  {

	private static final String TAG = "LoginRecordActivity";
	private XListView recordList;							// 登录记录
	private RecordAdapter recordAdapter;					// 登录记录Adapter
	private EmptyView emptyView;							// 空页面
	private List<LoginRecord> records;						// 登录记录
	private int pageIndex = 1;								// 页码
	/**
	 * Static, so it is shared by all instances and keeps the last reply's value until a new reply
	 * overwrites it.
	 */
	private static int totalCount;							// 记录总数

	/**
	 * Item taps do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public String getAnfanTitle() {
		// 登录记录
		return getString("login_record");
	}
	
	@Override
	public View onCreateView() {
		View view = getLayoutInflater().inflate(AFResourceUtil.getLayoutId(this, "activity_login_record"), null);
		recordList = (XListView) view.findViewById(AFResourceUtil.getId(this, "anfan_list"));
		emptyView = (EmptyView) view.findViewById(AFResourceUtil.getId(this, "empty_view"));
		emptyView.setEmptyText(ZenvoNoPaySDK.getString("no_login_record"));
		emptyView.setNetErrorListener(this);
		recordList.setPullRefreshEnable(false);
		// The loading state is shown before the first request so the screen is not blank while
		// waiting.
		emptyView.changeEmptyViewState(EmptyView.STATE_LOADING);
		recordAdapter = new RecordAdapter(this);
		recordList.setAdapter(recordAdapter);
		recordList.setXListViewListener(this);
		recordList.setEmptyView(emptyView);
		records = recordAdapter.getRecords();
		// 加载登录记录
		loadRecords();
		return view;
	}

	protected void loadRecords() {
		// The count of 8 must match the 8 checked in succeedOnResponse, where a shorter page marks
		// the end of the list.
		ParamsMap params = ParamsMap.builder(NetCore.NP)
				.put("page", pageIndex).put("count", 8).create();
		// 加载登录记录
		ServerApi.loginRecord(params, null, new UserResponse(this) {

			@Override
			public void succeedOnResponse(int code, String res) {
				// Runs first on every reply so the footer leaves its loading state whatever the
				// outcome.
				recordList.stopLoadMore();
				try {
					if (code == 0) {
						JSONObject json = new JSONObject(res);
						JSONArray recordArray = json.getJSONArray("list");
						// A missing list or count field throws, and the catch reports it through
						// failedOnError.
						totalCount = json.getInt("count");
						// After page 1, an empty page means the previous page was the last full
						// one: with 16 records, the third request returns nothing and the footer
						// shows no more.
						if (recordArray == null || recordArray.length() <= 0) {
							if (pageIndex == 1) {
								// 空
								emptyView.changeEmptyViewState(EmptyView.STATE_EMPTY);
							} else {
								emptyView.changeEmptyViewState(EmptyView.STATE_HIDE);
								recordList.setPullLoadEnable(false);
								recordList.getFooterView().setState(XListView.XListViewFooter.STATE_NO_MORE);
							}
						} else {
							for (int i = 0; i < recordArray.length(); i++) {
								LoginRecord record = LoginRecord.fromJson(recordArray
										.getJSONObject(i));
								if (record != null) {
									recordAdapter.addRecord(record);
								}
							}
							// pageIndex only advances after a page with records, so a failed or
							// unparsable page is requested again with the same number.
							pageIndex++;
							// 到达底部
							if (recordArray.length() < 8) {
								recordList.setPullLoadEnable(false);
								recordList.getFooterView().setState(XListView.XListViewFooter.STATE_NO_MORE);
								recordAdapter.setLoadComplete(true);
							}
							// 重新处理时间显示
							List<LoginRecord> records = recordAdapter.getRecords();
							// Rescans the whole list after each page, so the first new record is
							// compared with the last old one; flags are only ever set to true
							// here.
							for (int i = 0; i < records.size(); i++){
								if (i > 0 ){
									LoginRecord recordOld = records.get(i-1);
									LoginRecord recordNew = records.get(i);
									if (recordOld.getDate().equals(recordNew.getDate())){
										recordNew.setSameDateAsPrevious(true);
									}
								}
							}
							recordAdapter.setRecords(records);
							emptyView.changeEmptyViewState(EmptyView.STATE_HIDE);
						}
					} else {
						// A nonzero code on page 1 shows the empty state rather than the error
						// state.
						if (pageIndex == 1) {
							emptyView.changeEmptyViewState(EmptyView.STATE_EMPTY);
						} else {
							recordList.getFooterView().setState(XListView.XListViewFooter.STATE_FAILED);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					failedOnError(code, "Json"
							+ ZenvoNoPaySDK.getString("af_parse_exception"));
				}
			}

			@Override
			public void beginOnNetWork() {
				
			}

			@Override
			public void failedOnError(int code, String rawRes) {
				recordList.stopLoadMore();
				LogUtil.i(TAG, "s----没有消息数据");
				// On page 1, a connectivity check chooses between the no-network and error states.
				if (pageIndex == 1){
					// 即请求的前八条
					if (AppUtil.isNetworkAvailable(LoginRecordActivity.this)) {
						emptyView.changeEmptyViewState(EmptyView.STATE_ERROR);
					} else {
						emptyView.changeEmptyViewState(EmptyView.STATE_NO_NET);
					}
				}else{
					recordList.getFooterView().setState(XListView.XListViewFooter.STATE_FAILED);
				}
			}

		});
	}
	
	@Override
	public void onRefresh() {
		// 下拉刷新
	}

	@Override
	public void onLoadMore() {
		// records is the adapter's list. More is loaded only while totalCount is above its size.
		if (totalCount > records.size()){
			loadRecords();
		}
	}

	@Override
	public void onNetErrorClick(View view) {
		// 网络链接错误
		if (pageIndex == 1 || totalCount > records.size()){
			// The empty view shows an error only for the first page, which is always requested again.
			emptyView.changeEmptyViewState(EmptyView.STATE_LOADING);
			loadRecords();
		}
	}

}
