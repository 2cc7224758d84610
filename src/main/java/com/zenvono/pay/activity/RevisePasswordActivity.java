/*
 * Changes the password either with the old password or, if the cached user has a bound mobile,
 * with an SMS code. initViews shows the mode switch only when a mobile exists and starts in
 * old-password mode. setMode swaps the visible input group. smsMode decides both the checks in
 * submit and which endpoint is called. submit checks the fields locally, encodes passwords with
 * PasswordEncoder and sends one request. That request's callback shows and dismisses a progress
 * dialog and finishes the page on success. The code button starts AuthCodeTimer only after the
 * server accepts the SMS request.
 */
package com.zenvono.pay.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnonix.Constant;
import com.zenvono.lib.network.ParamsMap;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.dialog.ProgressDialog;
import com.zenvono.pay.encrypt.PasswordEncoder;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.NetCore;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.pay.net.UserResponse;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.AuthCodeTimer;

/**
 * 修改密码：通过原密码修改，已绑定手机时也可以通过短信验证码修改。新密码6-20位
 */
public class RevisePasswordActivity extends BaseActivity {

	private LinearLayout llOldPwd;
	private LinearLayout llSms;
	private EditText etOldPwd;
	private EditText etCode;
	private EditText etNewPwd;
	private EditText etConfirmPwd;
	private TextView tvPhone;
	private TextView tvSwitch;
	private Button btnGetCode;
	private Button btnSubmit;
	private AuthCodeTimer codeTimer;
	private ProgressDialog progressDialog;
	/** true：短信验证码方式；false：原密码方式 */
	private boolean smsMode = false;
	/**
	 * Read once, when the activity object is created. Null means the SMS option stays hidden.
	 */
	private UserInfo userInfo = ZenvoNoPaySDK.getInstance().getUserInfo();

	@Override
	public String getAnfanTitle() {
		return getString("revise_pwd_title");
	}

	@Override
	public View onCreateView() {
		return inflateViewByXML("activity_revise_password");
	}

	@Override
	protected void initViews() {
		llOldPwd = (LinearLayout) findViewByName("ll_old_pwd");
		llSms = (LinearLayout) findViewByName("ll_sms");
		etOldPwd = (EditText) findViewByName("et_old_pwd");
		etCode = (EditText) findViewByName("et_code");
		etNewPwd = (EditText) findViewByName("et_new_pwd");
		etConfirmPwd = (EditText) findViewByName("et_confirm_pwd");
		tvPhone = (TextView) findViewByName("tv_bound_phone");
		tvSwitch = (TextView) findViewByName("tv_switch_mode");
		btnGetCode = (Button) findViewByName("btn_get_code");
		btnSubmit = (Button) findViewByName("btn_submit");
		// The timer is tied to the code button and is started only after a successful SMS request.
		codeTimer = new AuthCodeTimer(this, btnGetCode);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString("af_submission"));
		progressDialog.setCanceledOnTouchOutside(false);
		// The SMS switch needs a non-empty mobile. Without one the page stays in old-password
		// mode.
		boolean hasPhone = userInfo != null && !TextUtils.isEmpty(userInfo.getMobile());
		tvSwitch.setVisibility(hasPhone ? View.VISIBLE : View.GONE);
		if (hasPhone) {
			// The bound number is shown through hideTelPhone, not as entered.
			tvPhone.setText(AppUtil.hideTelPhone(userInfo.getMobile()));
		}
		setClickListeners(tvSwitch, btnGetCode, btnSubmit);
		setMode(false);
	}

	private void setMode(boolean sms) {
		smsMode = sms;
		llOldPwd.setVisibility(sms ? View.GONE : View.VISIBLE);
		llSms.setVisibility(sms ? View.VISIBLE : View.GONE);
		tvSwitch.setText(getString(sms ? "switch_to_old_pwd" : "switch_to_sms"));
	}

	@Override
	protected void onMyClick(View v) {
		if (v == tvSwitch) {
			setMode(!smsMode);
		} else if (v == btnGetCode) {
			sendCode();
		} else if (v == btnSubmit) {
			submit();
		}
	}

	private void sendCode() {
		// The request carries only the builder's base parameters; no phone number is read from the
		// page.
		ServerApi.userResetPwdSms(ParamsMap.builder(NetCore.NP).create(), null, new UserResponse(this) {
			@Override
			public void succeedOnResponse(int code, String body) {
				if (code == 0) {
					// The countdown starts only when code is 0. Any other code shows the body text
					// as the message.
					codeTimer.start();
					showShortToast(getString("code_sent"));
				} else {
					showShortToast(body);
				}
			}
		});
	}

	private void submit() {
		String oldPwd = etOldPwd.getText().toString().trim();
		String code = etCode.getText().toString().trim();
		String newPwd = etNewPwd.getText().toString().trim();
		String confirmPwd = etConfirmPwd.getText().toString().trim();
		// Only the field for the current mode is required. The hidden field is read but not used.
		if (smsMode) {
			if (TextUtils.isEmpty(code)) {
				showShortToast(AppUtil.getAuthCode());
				return;
			}
		} else if (TextUtils.isEmpty(oldPwd)) {
			showShortToast(getString("input_old_pwd"));
			return;
		}
		// Length is checked after trim, so 6 to 20 characters pass: "abc12" (5) is rejected and
		// "abc123" (6) is accepted.
		if (newPwd.length() < 6 || newPwd.length() > 20) {
			showShortToast(getString("pwd_length_error"));
			return;
		}
		// The confirmation must match the trimmed new password exactly.
		if (!newPwd.equals(confirmPwd)) {
			showShortToast(getString("pwd_not_same"));
			return;
		}
		UserResponse callback = new UserResponse(this) {
			@Override
			public void beginOnNetWork() {
				// The dialog is shown only while the activity can still show windows.
				if (activityIsAvailable()) {
					progressDialog.show();
				}
			}

			@Override
			public void succeedOnResponse(int code, String body) {
				// The dialog is dismissed first on every reply, before any toast or finish.
				dismissProgress();
				if (code == 0) {
					showShortToast(getString("revise_pwd_success"));
					finish();
				} else {
					showShortToast(body);
				}
			}

			@Override
			public void failedOnError(int code, String msg) {
				dismissProgress();
			}
		};
		// SMS mode sends the code and the encoded new password. Old-password mode sends both
		// encoded passwords to a different endpoint.
		if (smsMode) {
			ServerApi.userResetPwd(ParamsMap.builder(NetCore.NP)
					.put(Constant.Parameter.CODE, code)
					.put(Constant.Parameter.NEW_PWD, PasswordEncoder.encode(newPwd))
					.create(), null, callback);
		} else {
			ServerApi.resetOldPwd(ParamsMap.builder(NetCore.NP)
					.put(Constant.Parameter.OLD_PWD, PasswordEncoder.encode(oldPwd))
					.put(Constant.Parameter.NEW_PWD, PasswordEncoder.encode(newPwd))
					.create(), null, callback);
		}
	}

	private void dismissProgress() {
		// Both checks let callbacks call this after the page has gone, or when the dialog was
		// never shown.
		if (activityIsAvailable() && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		codeTimer.onFinish();
	}
}
