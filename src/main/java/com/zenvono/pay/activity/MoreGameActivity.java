/*
 * Shows a paged list of games fetched from the server in an XListView, with an EmptyView for the
 * loading, error, no-network and empty states. refreshData requests page number page with pageSize
 * entries, then URL-decodes and parses the reply. A first page replaces the list, later pages are
 * appended, and page then advances. Load-more pulls go through onLoadMore, which stops once page
 * passes total_pages, and a tap on the error view retries the same page. A package add, replace or
 * remove receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.zenvono.lib.network.ParamsMap;
import com.zenvono.lib.network.RequestCallback;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.adapter.MoreGameAdapter;
import com.zenvono.pay.entity.GameListResponse;
import com.zenvono.pay.net.NetCore;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.view.EmptyView;
import com.zenvono.pay.view.XListView;
import com.game.alarm.receiver.InstallationReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MoreGameActivity extends BaseActivity implements EmptyView.NetErrorClickListener,
        XListView.IXListViewListener {

    /**
     * Holds the accumulated list: page 1 replaces it, later pages append to its list, and the
     * adapter is given that same list object.
     */
    private GameListResponse gameInfo;

    private XListView mLVGame;

    private MoreGameAdapter adapter;

    private static final String TAG = "AFMoreGame";
    EmptyView emptyView;
    /**
     * Next page to request, counted from 1; it advances only after a non-empty reply.
     */
    int page = 1;
    int pageSize = 10;
    private InstallationReceiver installationReceiver;
    /**
     * Static, so it is shared by all instances; it is recomputed from the server's total on every
     * reply that has data.
     */
    private static int total_pages;


    @Override
    public String getAnfanTitle() {
        return ZenvoNoPaySDK.getString("af_more_game");
    }


    @Override
    public View onCreateView() {
        View inflate = getLayoutInflater().inflate(AFResourceUtil.getLayoutId(this, "activity_more_game"), null);
        mLVGame = (XListView) inflate.findViewById(AFResourceUtil.getId(this, "anfan_list"));
        mLVGame.setXListViewListener(this);
        emptyView = (EmptyView) inflate.findViewById(AFResourceUtil.getId(this, "empty_view"));
        emptyView.setNetErrorListener(this);
//显示加载
        emptyView.changeEmptyViewState(EmptyView.STATE_LOADING);
        // The list shows emptyView while the adapter has no rows.
        mLVGame.setEmptyView(emptyView);
        // Both pull modes start off; load-more is switched on only after a reply leaves a multiple
        // of 10 rows.
        mLVGame.setPullRefreshEnable(false);
        mLVGame.setPullLoadEnable(false);
        adapter = new MoreGameAdapter(this);
        mLVGame.setAdapter(adapter);
        return inflate;
    }


    @Override
    protected void bindListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the first request goes out.
        registerInstallationReceiver();
        refreshData();
    }

    protected void refreshData() {
        ServerApi.getGameList(ParamsMap.builder(NetCore.NP)
                        .put("page", String.valueOf(page))
                        .put("count", String.valueOf(pageSize))
                        .create(), null,
                new RequestCallback<String>() {
                    @Override
                    public void beginOnNetWork() {

                    }

                    @Override
                    public void failedOnError(int errCode, String errMsg) {
                        // Page 1 failures go to the full-screen empty view, chosen by whether a
                        // network is available. Later pages only mark the footer as failed, so
                        // rows already loaded stay visible.
                        if (page == 1) {
                            if (AppUtil.isNetworkAvailable(MoreGameActivity.this)) {
                                emptyView.changeEmptyViewState(EmptyView.STATE_ERROR);
                            } else {
                                emptyView.changeEmptyViewState(EmptyView.STATE_NO_NET);
                            }
                        } else {
                            mLVGame.getFooterView().setState(XListView.XListViewFooter.STATE_FAILED);
                        }
                    }

                    @Override
                    public void succeedOnResult(String response) {
                        // Ends the footer's loading state before the reply is inspected, whatever
                        // the outcome.
                        mLVGame.stopLoadMore();
                        try {
                            // 服务端返回的是URL编码后的json
                            String json = URLDecoder.decode(response, "UTF-8");
                            LogUtil.e(TAG, "json----" + json);
                            GameListResponse responseInfo = GameListResponse.parse(json);
                            if (responseInfo != null) {

                                if (responseInfo.getData() != null) {
                                    // For example, a total of 23 with pageSize 10 gives ceil(2.3)
                                    // = 3 pages.
                                    total_pages = (int) Math.ceil(responseInfo.getData().getTotal() / (pageSize * 1.0));

                                    if (responseInfo.getData().getList() != null && responseInfo.getData().getList().size() > 0) {
                                        emptyView.changeEmptyViewState(EmptyView.STATE_HIDE);
                                        if (page == 1) {
                                            gameInfo = responseInfo;
                                        } else {
                                            gameInfo.getData().getList().addAll(responseInfo.getData().getList());
                                        }

                                        adapter.setData(gameInfo.getData().getList());
                                        adapter.notifyDataSetChanged();
                                        page++;
                                        // Compares against 10, which matches pageSize. A list size
                                        // that is not a multiple of 10 means the last page was
                                        // short: 23 rows after three pages gives 3 and ends
                                        // paging. Exactly 20 rows keeps load-more on, and
                                        // onLoadMore then relies on total_pages.
                                        if (gameInfo.getData().getList().size() % 10 != 0) {
                                            mLVGame.setPullLoadEnable(false);
                                            mLVGame.getFooterView().setState(XListView.XListViewFooter.STATE_NO_MORE);
                                        } else {
                                            mLVGame.setPullLoadEnable(true);
                                        }
                                    } else {
                                        // An empty page 1 shows the empty state; an empty later
                                        // page just ends paging.
                                        if (page == 1) {
                                            emptyView.changeEmptyViewState(EmptyView.STATE_EMPTY);
                                        } else {
                                            emptyView.changeEmptyViewState(EmptyView.STATE_HIDE);
                                            mLVGame.setPullLoadEnable(false);
                                            mLVGame.getFooterView().setState(XListView.XListViewFooter.STATE_NO_MORE);
                                        }
                                    }
                                }
                            } else {
                                // A reply that parse returns as null goes through the same failure
                                // handling, with code 0.
                                failedOnError(0, response);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    protected void onMyClick(View v) {

    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // For example, with total_pages 3, page is 4 after three successful loads and no request
        // is sent.
        if (page > total_pages) {
            mLVGame.setPullLoadEnable(false);
            mLVGame.getFooterView().setState(XListView.XListViewFooter.STATE_NO_MORE);
        } else {
            refreshData();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
        if (installationReceiver != null) {
            // Pairs with registerInstallationReceiver, called from onCreate.
            unregisterReceiver(installationReceiver);
        }
    }

    @Override
    void onClickBuriedPoint(View v) {

    }

    /**
     * The null check keeps the receiver from being registered twice. The package data scheme is
     * needed because these broadcasts carry a package URI, and a filter without a scheme would not
     * match them.
     */
    private void registerInstallationReceiver() {
        if (installationReceiver == null) {
            installationReceiver = new InstallationReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addDataScheme("package");
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            registerReceiver(installationReceiver, filter);
        }
    }

    @Override
    public void onNetErrorClick(View v) {
        // Retry requests the current page again, which is page 1 unless earlier pages have loaded.
        emptyView.changeEmptyViewState(EmptyView.STATE_LOADING);
        refreshData();
    }
}
