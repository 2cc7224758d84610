/*
 * Shows the SDK version and the support phone, QQ and URL taken from SDKConfig, and opens the
 * about-us, user-agreement and service pages in the in-SDK web page on tap.
 */
package com.zenvono.pay.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvono.pay.Profile;
import com.zenvono.pay.SDKConfig;
import com.zenvono.pay.utils.PageJumpUtil;

/**
 * 关于：SDK版本、客服电话、客服QQ、客服网址，以及关于我们和用户协议页面
 */
public class AboutActivity extends BaseActivity {

	private RelativeLayout rlAboutUs;
	private RelativeLayout rlProtocol;
	private RelativeLayout rlServiceUrl;

	@Override
	public String getAnfanTitle() {
		return getString("about_title");
	}

	@Override
	public View onCreateView() {
		return inflateViewByXML("activity_about");
	}

	@Override
	protected void initViews() {
		((TextView) findViewByName("tv_sdk_version")).setText(String.format(getString("about_sdk_version"),
				Profile.SDK_VERSION_NAME));
		((TextView) findViewByName("tv_service_phone")).setText(SDKConfig.getServicePhone());
		((TextView) findViewByName("tv_service_qq")).setText(SDKConfig.getServiceQQ());
		((TextView) findViewByName("tv_service_url")).setText(SDKConfig.getServiceUrl());
		// The three rows are kept as fields so onMyClick can match the clicked view by identity.
		rlAboutUs = (RelativeLayout) findViewByName("rl_about_us");
		rlProtocol = (RelativeLayout) findViewByName("rl_protocol");
		rlServiceUrl = (RelativeLayout) findViewByName("rl_service_url");
		// setClickListeners routes taps on these rows to onMyClick.
		setClickListeners(rlAboutUs, rlProtocol, rlServiceUrl);
	}

	@Override
	protected void onMyClick(View v) {
		if (v == rlAboutUs) {
			PageJumpUtil.openWebPage(this, SDKConfig.getAboutUSUrl(), getString("about_us"));
		} else if (v == rlProtocol) {
			PageJumpUtil.openWebPage(this, SDKConfig.getProtocolUrl(), getString("user_agreement_title"));
		} else if (v == rlServiceUrl) {
			// Opens the same service URL that is shown as text above.
			PageJumpUtil.openWebPage(this, SDKConfig.getServiceUrl(), getString("about_service"));
		}
	}
}
