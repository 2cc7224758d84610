/*
 * Phone path in two steps: sendCode checks the number and asks for an SMS code, starting the
 * countdown on success; resetPassword checks phone, code and a 6 to 20 character password, then
 * sends the password encoded by PasswordEncoder. Each request disables its button until the reply
 * arrives, and the reset also shows a progress dialog.
 */
package com.zenvono.pay.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import com.zenvono.lib.network.ParamsMap;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.dialog.ProgressDialog;
import com.zenvono.pay.encrypt.PasswordEncoder;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.NetCore;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.pay.net.UserResponse;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.AuthCodeTimer;
import com.zenvono.pay.utils.event.ConfigEvents;

/**
 * 找回密码: the user either resets the password with an SMS code sent to the bound phone, or goes
 * to the account appeal screen. After a reset the account name is handed back to the login screen
 * (ConfigEvents.LoginEventPayload) and this screen closes.
 */
public class ChoiceFindTypeActivity extends BaseActivity {

	private static final String TAG = "ChoiceFindTypeActivity";

	private RelativeLayout rlFindByPhone;
	private RelativeLayout rlFindByClaim;
	private LinearLayout llResetByPhone;
	private EditText etPhone;
	private EditText etCode;
	private EditText etNewPwd;
	private Button btnGetCode;
	private Button btnReset;
	private AuthCodeTimer mTimer;
	private ProgressDialog mPD;

	@Override
	public String getAnfanTitle() {
		return ZenvoNoPaySDK.getString("find_password");
	}

	@Override
	public View onCreateView() {
		View view = inflateViewByXML("activity_choice_find_type");
		rlFindByPhone = (RelativeLayout) findViewByName(view, "rl_find_by_phone");
		rlFindByClaim = (RelativeLayout) findViewByName(view, "rl_find_by_claim");
		llResetByPhone = (LinearLayout) findViewByName(view, "ll_reset_by_phone");
		etPhone = (EditText) findViewByName(view, "et_phone");
		etCode = (EditText) findViewByName(view, "et_code");
		etNewPwd = (EditText) findViewByName(view, "et_new_pwd");
		btnGetCode = (Button) findViewByName(view, "anfan_btn_getcode");
		btnReset = (Button) findViewByName(view, "btn_reset_pwd");
		// All four taps go through onMyClick.
		setClickListeners(rlFindByPhone, rlFindByClaim, btnGetCode, btnReset);
		// The timer drives the countdown on the get-code button.
		mTimer = new AuthCodeTimer(this, btnGetCode);
		mPD = new ProgressDialog(this);
		mPD.setMessage(ZenvoNoPaySDK.getString("af_submission"));
		// Touching outside the dialog cannot close it while a reset is in flight.
		mPD.setCanceledOnTouchOutside(false);
		return view;
	}

	@Override
	protected void onMyClick(View v) {
		if (v == rlFindByPhone) {
			// Each tap toggles the phone reset panel open or closed.
			llResetByPhone.setVisibility(llResetByPhone.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		} else if (v == rlFindByClaim) {
			startActivity(new Intent(this, AccountclaimActivity.class));
		} else if (v == btnGetCode) {
			sendCode();
		} else if (v == btnReset) {
			resetPassword();
		}
	}

	private void sendCode() {
		String phone = etPhone.getText().toString().trim();
		// An invalid number stops here, before any request.
		if (!AppUtil.checkPhoneNumber(phone)) {
			showShortToast(getString("need_input_phone"));
			return;
		}
		ServerApi.accountResetCode(ParamsMap.builder(NetCore.NP).put("mobile", phone).create(), null,
				new UserResponse(this) {
					@Override
					public void beginOnNetWork() {
						// Disabled while the request runs, so repeated taps send one request;
						// failures turn it back on, and on success the timer takes over.
						btnGetCode.setEnabled(false);
					}

					@Override
					public void succeedOnResponse(int code, String body) {
						if (code == 0) {
							// The toast text comes from AppUtil.getAuthCode.
							showShortToast(AppUtil.getAuthCode());
							mTimer.start();
						} else {
							btnGetCode.setEnabled(true);
							showShortToast(body);
						}
					}

					@Override
					public void failedOnError(int code, String msg) {
						btnGetCode.setEnabled(true);
						showShortToast(getString("code_get_fail"));
					}
				});
	}

	private void resetPassword() {
		final String phone = etPhone.getText().toString().trim();
		String code = etCode.getText().toString().trim();
		String pwd = etNewPwd.getText().toString().trim();
		if (!AppUtil.checkPhoneNumber(phone)) {
			showShortToast(getString("need_input_phone"));
			return;
		}
		if (!AppUtil.checkAuthCode(code)) {
			showShortToast(getString("need_input_correct_code"));
			return;
		}
		// Length is measured after trimming: "abc12" (5) is rejected and 6 to 20 characters pass.
		if (pwd.length() < 6 || pwd.length() > 20) {
			showShortToast(getString("anfan_pwd_len"));
			return;
		}
		ServerApi.accountResetPwd(ParamsMap.builder(NetCore.NP).put("mobile", phone).put("code", code)
				.put("password", PasswordEncoder.encode(pwd)).create(), null, new UserResponse(this) {
			@Override
			public void beginOnNetWork() {
				btnReset.setEnabled(false);
				// The dialog is shown only while the activity is usable.
				if (activityIsAvailable()) mPD.show();
			}

			@Override
			public void succeedOnResponse(int code, String body) {
				if (activityIsAvailable() && mPD.isShowing()) mPD.dismiss();
				btnReset.setEnabled(true);
				if (code != 0) {
					showShortToast(body);
					return;
				}
				// data carries the account name; without one the phone number is the login name.
				String username = phone;
				try {
					// When "username" is absent the phone stays the login name, and a parse error
					// also keeps the phone.
					username = new JSONObject(body).optString("username", phone);
				} catch (Exception e) {
					LogUtil.e(TAG, "重置密码返回解析失败:" + e.getMessage());
				}
				// Only the username is filled; the login screen gets no token from this reset.
				UserInfo user = new UserInfo();
				user.setUsername(username);
				showShortToast(getString("reset_pwd_success"));
				// The login screen's EventBus subscriber receives the account name before this
				// page closes.
				EventBus.getDefault().post(new ConfigEvents.LoginEventPayload(user));
				finish();
			}

			@Override
			public void failedOnError(int code, String msg) {
				// Both failure paths close the dialog and turn the reset button back on so the
				// user can retry.
				if (activityIsAvailable() && mPD.isShowing()) mPD.dismiss();
				btnReset.setEnabled(true);
				showShortToast(msg);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTimer != null) {
			mTimer.onFinish();
		}
	}
}
