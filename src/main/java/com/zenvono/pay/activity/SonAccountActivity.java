/*
 * Shows the signed-in user's sub-accounts in a list and lets the user add one, switch to one or
 * leave the current account. onCreateView builds the list, an empty-state view and a footer
 * holding the create button, then calls refreshData. refreshData fetches the accounts from the
 * server, stores the allowed count in SDKConfig and fills the adapter. The create footer is
 * attached only while the count is below that limit, and createSonAccount removes it once a new
 * account reaches the limit. Switching and leaving both go through a confirm dialog before acting.
 */
package com.zenvono.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenvono.analyze.DataFocus;
import com.zenvono.lib.network.ParamsMap;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.lib.utils.PhoneUtil;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.SDKConfig;
import com.zenvono.pay.adapter.SonAccountAdapter;
import com.zenvono.pay.dialog.ConfirmDialog;
import com.zenvono.pay.listener.DialogClickListener;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.entity.SubAccount;
import com.zenvono.pay.net.NetCore;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.pay.net.UserResponse;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小号界面
 */
public class SonAccountActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, EmptyView.NetErrorClickListener {

    private static final String TAG = "SonAccountActivity";

    private ListView mSonAccountlv;

    /**
     * Backing list handed to the adapter in onCreateView; the footer checks read its size as the
     * number of loaded sub-accounts.
     */
    private List<SubAccount> mList;

    private SonAccountAdapter mAdapter;

    private EmptyView emptyView;

    /**
     * Footer holding the create button; it is inflated once, then attached to or removed from the
     * list as the count moves against the allowed limit.
     */
    private LinearLayout llfooter;

    private Button btnCreateSonAccount;

    private Button btnLogoutTraffic;

    private ImageView ivSubAccountBanner;

    // 助手应用包名
    private final String HELPER_PACKGE_NAME = "com.zenvono.platform";

    // 用户信息
    UserInfo userInfo = ZenvoNoPaySDK.getInstance().getUserInfo();

    @Override
    public String getAnfanTitle() {
        return ZenvoNoPaySDK.getString("anfan_change_account");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerBackgroundWhite();
    }

    @Override
    public View onCreateView() {
        // The footer layouts below are inflated against the list with attachToRoot false, so they
        // get the list's layout params without being shown; refreshData decides when to attach
        // them.
        View view = getLayoutInflater().inflate(
                AFResourceUtil.getLayoutId(this, "activity_son_account"), null);

        //初始化列表视图
        mSonAccountlv = (ListView) view.findViewById(AFResourceUtil.getId(this, "anfan_list"));

        //设置EmptyVieW
        emptyView = (EmptyView) view.findViewById(AFResourceUtil.getId(this, "empty"));
        emptyView.setEmptyText(ZenvoNoPaySDK.getString("af_sub_id"));
        emptyView.setNetErrorListener(this);
        // Once set as the list's empty view, it shows whenever the adapter has no rows, and the
        // request callbacks switch its state between loading, empty, error and no network.
        mSonAccountlv.setEmptyView(emptyView);

        mList = new ArrayList<SubAccount>();

        //创建适配器
        mAdapter = new SonAccountAdapter(this, mList);
        mSonAccountlv.setAdapter(mAdapter);

        //创建底部视图
        llfooter = (LinearLayout) getLayoutInflater().inflate(
                AFResourceUtil.getLayoutId(this, "item_son_account_footer"), mSonAccountlv, false);
        btnCreateSonAccount = (Button) llfooter.findViewById(AFResourceUtil.getId(this, "btn_create_son_account"));
        btnLogoutTraffic = (Button) findViewByName(view, "btn_logout_traffic");
        btnCreateSonAccount.setOnClickListener(this);
        btnLogoutTraffic.setOnClickListener(this);

        mSonAccountlv.setOnItemClickListener(this);

        ivSubAccountBanner = (ImageView) getLayoutInflater().inflate(
                AFResourceUtil.getLayoutId(this, "footer_son_account"), mSonAccountlv, false);
        ivSubAccountBanner.setOnClickListener(this);

        // Loading starts only here, after the adapter and footer exist, because the success
        // callback fills mAdapter and may attach llfooter.
        refreshData();
        return view;
    }

    @Override
    void onClickBuriedPoint(View v) {

    }

    @Override
    protected void bindListener() {

    }

    /**
     * 刷新小号列表
     */
    protected void refreshData() {
        // The reply is a JSON object with allow_num and a data array. For example, allow_num 3
        // with two entries adds both rows and attaches the create footer, since 2 is below 3,
        // while allow_num 2 with two entries adds no footer. Entries that SubAccount.parse returns
        // as null are skipped, and an empty data array shows the empty state instead.
        ServerApi.userSubList(ParamsMap.builder(NetCore.NP).create(), null,
                new UserResponse(this) {
                    @Override
                    public void succeedOnResponse(int code, String message) {
                        if (0 == code) {
                            try {
                                JSONObject jObj = new JSONObject(message);
                                int allow_num = jObj.getInt("allow_num");
                                // The limit is saved in SDKConfig so that createSonAccount can
                                // compare the new count against it later.
                                SDKConfig.setAllowSubNum(allow_num);
                                JSONArray jArray = jObj.getJSONArray("data");
                                if (jArray != null && jArray.length() > 0) {
                                    for (int i = 0; i < jArray.length(); i++) {
                                        SubAccount subAccount = SubAccount
                                                .parse(jArray.getJSONObject(i));
                                        if (subAccount != null) {
                                            mAdapter.add(subAccount);
                                        }
                                    }
                                    if (mList.size() < SDKConfig.getAllowSubNum()) {
                                        mSonAccountlv.addFooterView(llfooter,
                                                null, false);
                                    }
                                    // 锋玩渠道且未安装助手时显示下载横幅
                                    if ("soltenex".equals("zenvono") && !PhoneUtil.isanzhuang(SonAccountActivity.this.getActivity(), HELPER_PACKGE_NAME)) {
                                        mSonAccountlv.addFooterView(ivSubAccountBanner);

                                    }

                                    mAdapter.notifyDataSetChanged();
                                    emptyView.changeEmptyViewState(EmptyView.STATE_HIDE);
                                } else {
                                    emptyView.changeEmptyViewState(EmptyView.STATE_EMPTY);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure takes the same path as a server error, so the
                                // user sees the error or no-network state and can tap it to retry.
                                failedOnError(code, "Json" + ZenvoNoPaySDK.getString("af_parse_exception"));
                            }
                        } else {
                            failedOnError(code, message);
                        }
                    }

                    @Override
                    public void beginOnNetWork() {
                        emptyView.changeEmptyViewState(EmptyView.STATE_LOADING);
                    }

                    @Override
                    public void failedOnError(int code, String result) {
                        // The state shown depends on current connectivity, not on the code: with a
                        // connection the error state is shown, without one the no-network state.
                        if (AppUtil.isNetworkAvailable(SonAccountActivity.this)) {
                            emptyView.changeEmptyViewState(EmptyView.STATE_ERROR);
                        } else {
                            emptyView.changeEmptyViewState(EmptyView.STATE_NO_NET);
                        }
                    }

                });
    }

    @Override
    protected void onMyClick(View v) {
        // Clicks are told apart by comparing the view with the stored references, so one handler
        // serves the footer button, the leave button and the banner.
        if (v == btnCreateSonAccount) {
            showShortToast("创建新账号");
            createSonAccount();
        } else if (v == btnLogoutTraffic) {
            exitTraffic();
        } else if (v == ivSubAccountBanner) {
            AppUtil.openBrowser(this, SDKConfig.getFengwanDownloadUrl());
        }
    }

    /**
     * 网络错误时点击重新加载
     */
    @Override
    public void onNetErrorClick(View v) {
        // The loading state is set at once so the error view goes away before the request starts.
        // Accounts kept from a load that failed partway are cleared, as the list is loaded anew.
        emptyView.changeEmptyViewState(EmptyView.STATE_LOADING);
        mList.clear();
        mAdapter.notifyDataSetChanged();
        refreshData();
    }

    /**
     * 创建小号
     */
    private void createSonAccount() {
        // The reply is a single sub-account object. After it is added, the footer is dropped once
        // the count equals the limit: with a limit of 3 and two accounts, the third makes the size
        // 3 and the create button goes away.
        ServerApi.newUserSub(ParamsMap.builder(NetCore.NP).create(), null,
                new UserResponse(this) {
                    @Override
                    public void succeedOnResponse(int code, String message) {
                        if (code == 0) {
                            try {
                                JSONObject jObj = new JSONObject(message);
                                SubAccount subAccount = SubAccount.parse(jObj);
                                if (subAccount != null) {
                                    mAdapter.add(subAccount);
                                    mAdapter.notifyDataSetChanged();
                                    if (mList.size() == SDKConfig.getAllowSubNum()) {
                                        mSonAccountlv.removeFooterView(llfooter);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                failedOnError(code, "Json" + ZenvoNoPaySDK.getString("af_parse_exception"));
                            }
                        } else {
                            // A non-zero code shows the server's message as a toast and leaves the
                            // list unchanged.
                            SonAccountActivity.this.showShortToast(message);
                        }

                    }

                    @Override
                    public void failedOnError(int code, String message) {
                        // Network and parse failures here are only logged, so the list and footer
                        // stay as they were.
                        LogUtil.e(TAG, "创建小号失败" + message);
                    }

                    @Override
                    public void beginOnNetWork() {

                    }

                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Footer positions come after the account rows, so any position at or past the list size
        // is ignored; with three accounts, only positions 0 to 2 act.
        if (position <= mList.size() - 1) {
            SubAccount subAccount = mAdapter.getSubAccount(position);
            // Tapping the account already in use, matched by nickname, or one whose status is 1
            // does nothing.
            if (subAccount.getNickname().equals(userInfo.getSub_nickname())
                    || subAccount.getStatus() == 1) {
                return;
            }
            changeSonAccount(subAccount.getId());
        }
    }

    /**
     * Asks for confirmation before switching to the sub-account with the given id; cancelling only
     * closes the dialog.
     */
    public void changeSonAccount(final String id) {
        final ConfirmDialog changeDialog = new ConfirmDialog(getActivity(), null,
                ZenvoNoPaySDK.getString("af_no"), ZenvoNoPaySDK.getString("af_yes"));
        changeDialog.setContentChar(getString("son_account_change_hint"));
        changeDialog.setOnDialogClickListener(new DialogClickListener() {

            @Override
            public void OnCancelListener() {
                changeDialog.dismiss();
            }

            @Override
            public void OnAffirmListener() {
                changeDialog.dismiss();
                // The chosen id is stored on the user info first, then BaseActivity.finishAll
                // runs, and the host's listener, if one is set, is told of the change.
                userInfo.setSwitchSubId(id);
                BaseActivity.finishAll();
                if (ZenvoNoPaySDK.getInstance().getSdkListener() != null) {
                    ZenvoNoPaySDK.getInstance().getSdkListener().onChangeUser();
                }
            }
        });
        // The dialog is shown only when activityIsAvailable reports true; otherwise the call has
        // no visible effect.
        if (getActivity().activityIsAvailable()) {
            changeDialog.show();
        }
    }

    /**
     * 确认后退出当前账号
     */
    public void exitTraffic() {
        // Each step of the leave dialog records its own analytics event: one when it is shown and
        // one each for cancel and confirm. Confirming passes the current activity to
        // ZenvoNoPaySDK.changeAccount.
        final ConfirmDialog changeDialog = new ConfirmDialog(getActivity(), null,
                ZenvoNoPaySDK.getString("af_cancel"), ZenvoNoPaySDK.getString("af_affirm"));
        changeDialog.setContentChar(getString("son_account_exit"));
        changeDialog.setOnDialogClickListener(new DialogClickListener() {

            @Override
            public void OnCancelListener() {
                DataFocus.buriedPoint("changeuser_page_exit_sdk_cancel");
                changeDialog.dismiss();
            }

            @Override
            public void OnAffirmListener() {
                DataFocus.buriedPoint("changeuser_page_exit_sdk_affirm");
                changeDialog.dismiss();
                ZenvoNoPaySDK.getInstance().changeAccount(SonAccountActivity.this.getActivity());
            }
        });
        if (getActivity().activityIsAvailable()) {
            changeDialog.show();
            // The shown event is recorded inside the availability check, so it is logged only when
            // the dialog was actually shown.
            DataFocus.buriedPoint("changeuser_page_exit_sdk");
        }
    }
}
