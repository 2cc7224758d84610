/*
 * Shows the account appeal and customer service screen. It builds its own layout instead of using
 * the base title-bar container. It fills the service URL, phone and public-account hint from SDK
 * config and strings. It opens the service URL in a browser from either the appeal entry or the
 * online-service entry.
 */
package com.zenvono.pay.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.SDKConfig;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.AppUtil;

/**
 * 账号申诉
 *
 */

public class AccountclaimActivity extends BaseActivity {

    private TextView backTypeView;
    private TextView accountClaimView;
    private TextView customServiceView;
    private TextView customServicePhoneView;
    private TextView customServiceOnlineView;
    private TextView customServiceWechatView;

    @Override
    public String getAnfanTitle() {
        return null;
    }

    /**
     * Returning null makes BaseActivity.onCreate skip its own setContentView, so the layout set in
     * onCreate below is the only content.
     */
    @Override
    public View onCreateView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs after super.onCreate, so the base class's hooks have already run before these
        // views exist.
        View rootView = View.inflate(this, AFResourceUtil.getLayoutId(this, "activity_accoutclaim"), null);
        setContentView(rootView);

        backTypeView = (TextView) rootView.findViewById(ZenvoNoPaySDK.getViewId("tv_back_type"));
        accountClaimView = (TextView) rootView.findViewById(ZenvoNoPaySDK.getViewId("tv_accountclaim"));
        customServiceView = (TextView) rootView.findViewById(ZenvoNoPaySDK.getViewId("tv_customservice"));
        customServicePhoneView = (TextView) rootView.findViewById(ZenvoNoPaySDK.getViewId("tv_customservice_phone"));

        customServiceWechatView = (TextView) rootView.findViewById(ZenvoNoPaySDK.getViewId("tv_customservice_wechat"));
        customServiceOnlineView = (TextView) rootView.findViewById(ZenvoNoPaySDK.getViewId("tv_customservice_online"));

        // Only the back, appeal and online entries get listeners; the URL, phone and WeChat texts
        // are display only. Clicks arrive through BaseActivity.onClick, which forwards them to
        // onMyClick.
        backTypeView.setOnClickListener(this);
        accountClaimView.setOnClickListener(this);
        customServiceOnlineView.setOnClickListener(this);
        customServiceView.setText(SDKConfig.getServiceUrl());
        customServicePhoneView.setText(SDKConfig.getServicePhone());
        customServiceWechatView.setText("关注“" + ZenvoNoPaySDK.getString("game_skin") + "”公众号");
    }

    @Override
    protected void onMyClick(View v) {
        if (v == backTypeView) {
            onBackPressed();
        } else if (v == accountClaimView) {
            AppUtil.openBrowser(this, SDKConfig.getServiceUrl());
        } else if (v == customServiceOnlineView) {
            AppUtil.openBrowser(this, SDKConfig.getServiceUrl());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the activity's window while paused and shows it again in onResume.
        setVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setVisible(true);
    }
}
