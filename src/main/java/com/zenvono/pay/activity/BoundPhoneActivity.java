/*
 * Binds a phone number to the current user or unbinds it, choosing the mode by comparing the
 * intent's title with the bind_phone string. In either mode the user requests an SMS code, which
 * starts a countdown on the code button, then submits the code. submit and sendCode check the
 * input before calling the matching ServerApi method. On success the updated user is saved through
 * UserDao, posted as a UserEvent, and returned to the caller as RESULT_BOUND or RESULT_UNBOUND
 * before the activity finishes. Request callbacks disable the button that started a request and
 * enable it again when the request ends.
 */
package com.zenvono.pay.activity;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvono.lib.network.ParamsMap;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.listener.DialogClickListener;
import com.zenvono.pay.dialog.ProgressDialog;
import com.zenvono.pay.dialog.UnbindConfirmDialog;
import com.zenvono.pay.engine.UserDao;
import com.zenvono.pay.utils.event.Events;
import org.greenrobot.eventbus.EventBus;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.NetCore;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.pay.net.UserResponse;
import com.zenvono.pay.utils.PageJumpUtil;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.CountDownHelper;
import com.zenvono.pay.view.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class BoundPhoneActivity extends BaseActivity {
	ClearEditText phoneInput;
	Button getCodeButton,submitButton;
	EditText codeInput;
	TextView notReceiveCodeText;
	private ProgressDialog progressDialog;
	private CountDownHelper smsCountdown;
	String inputPhone = "";
	String lastPhone = "";
	/**
	 * Read once when the activity object is built, so later changes to the SDK's user are not
	 * seen. This same object is edited and saved on success.
	 */
	private UserInfo userInfo = ZenvoNoPaySDK.getInstance().getUserInfo();
	String bindPhoneTitle = ZenvoNoPaySDK.getString("bind_phone");
	/**
	 * Result codes passed to setResult: 2 after a bind, 4 after an unbind.
	 */
	static int RESULT_BOUND = 2;
	static int RESULT_UNBOUND = 4;

	/**
	 * 发送绑定短信验证
	 * @param phone
	 */
	private void requestBindSms(String phone) {
		// The code button stays unclickable from request start until a success or failure
		// callback. Only status 0 starts the countdown; other statuses show the server message.
		ServerApi.bindPhoneSms(ParamsMap.builder(NetCore.NP).put("mobile", phone).create(), null, new UserResponse(this) {

			@Override
			public void beginOnNetWork() {
				getCodeButton.setClickable(false);
			}

			@Override
			public void failedOnError(int status, String message) {
				showShortToast(getString("code_get_fail"));
				getCodeButton.setClickable(true);
			}

			@Override
			public void succeedOnResponse(int status, String message) {
				getCodeButton.setClickable(true);
				try {
					if (status == 0) {
						showShortToast(AppUtil.getAuthCode());
						smsCountdown.start();
					} else {
						showShortToast(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 发送解绑定短信验证
	 * @param phone
	 */
	private void requestUnbindSms(String phone) {
		// Unlike the bind request, no mobile field is added here; only the base parameters are
		// sent.
		ServerApi.unbindPhoneSms(ParamsMap.builder(NetCore.NP).create(), null, new UserResponse(this) {

			@Override
			public void succeedOnResponse(int status, String message) {
				getCodeButton.setClickable(true);
				try {
					if (status == 0) {
						showShortToast(AppUtil.getAuthCode());
						smsCountdown.start();
					} else {
						showShortToast(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failedOnError(int status, String message) {
				showShortToast(getString("code_get_fail"));
				getCodeButton.setClickable(true);
			}

			@Override
			public void beginOnNetWork() {
				getCodeButton.setClickable(false);
			}
		});
	}

	/**
	 * 绑定手机号
	 * @param phone
	 * @param code
	 */
	private void bindPhone(String phone, String code) {
		ServerApi.phoneBind(ParamsMap.builder(NetCore.NP).put("mobile", phone).put("code", code).create(), null,
		new UserResponse(this) {
			@Override
			public void succeedOnResponse(int status, String message) {
				// The dialog is touched only while the activity is not finishing, since a reply
				// can arrive after the user leaves.
				if (activityIsAvailable() && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				submitButton.setClickable(true);
				if (status == 0) {
					showShortToast(ZenvoNoPaySDK.getString("af_bind_succ"));
					// phone is the number validated in submit() and sent to the server. It is stored
					// locally only after the server accepts it.
					userInfo.setMobile(phone);
					UserDao.getInstance(getActivity()).insertUser(userInfo);
					EventBus.getDefault().post(new Events.UserEvent(userInfo));
					// finish is overridden in BaseActivity, so inside a TabActivity this goes back
					// in the parent instead.
					setResult(RESULT_BOUND);
					finish();
				} else {
					showShortToast(message);
				}
			}

			@Override
			public void beginOnNetWork() {
				progressDialog.setMessage(ZenvoNoPaySDK.getString("af_submission"));
				if (activityIsAvailable()) {
					progressDialog.show();
				}
				submitButton.setClickable(false);
			}

			@Override
			public void failedOnError(int status, String message) {
				if (activityIsAvailable() && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				submitButton.setClickable(true);
			}
		});
	}

	/**
	 * 解绑手机号
	 * @param phone
	 * @param code
	 */
	private void unbindPhone(String phone, String code) {
		ServerApi.phoneUnBind(ParamsMap.builder(NetCore.NP).put("code", code).create(), null,
		new UserResponse(this) {
			@Override
			public void succeedOnResponse(int status, String message) {
				if (activityIsAvailable() && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				submitButton.setClickable(true);
				try {
					if (status == 0) {
						// On status 0 the message is a JSON object whose username and text fields
						// are read. If either is missing, the JSONException is caught, the user is
						// neither changed nor saved, and the page stays open.
						JSONObject jo = new JSONObject(message);
						String username = jo.getString("username");
						String text = jo.getString("text");
						showShortToast(text);
						// Unbinding clears the mobile and takes the username the server sent back.
						userInfo.setMobile("");
						userInfo.setUsername(username);
						UserDao.getInstance(getActivity()).insertUser(userInfo);
						EventBus.getDefault().post(new Events.UserEvent(userInfo));
						setResult(RESULT_UNBOUND);
						finish();
					} else {
						showShortToast(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void beginOnNetWork() {
				progressDialog.setMessage(ZenvoNoPaySDK.getString("af_submission"));
				if (activityIsAvailable()) {
					progressDialog.show();
				}
				submitButton.setClickable(false);
			}

			@Override
			public void failedOnError(int status, String message) {
				if (activityIsAvailable() && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				submitButton.setClickable(true);
			}
		});
	}

	@Override
	protected void onMyClick(View v) {
		if (v == submitButton) {
			submit();
		} else if (v == getCodeButton) {
			sendCode();
		} else if (v == notReceiveCodeText) {
			// Confirming the dialog leaves for the page chosen by PageJumpUtil.navigate;
			// cancelling just closes it.
			final UnbindConfirmDialog dialog = new UnbindConfirmDialog(BoundPhoneActivity.this);
			dialog.setOnDialogClickListener(new DialogClickListener() {

				@Override
				public void onConfirm() {
					dialog.dismiss();
					PageJumpUtil.navigate(BoundPhoneActivity.this);
				}

				@Override
				public void onCancel() {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	private void sendCode() {
		// In bind mode the number comes from the input; in unbind mode it is the stored mobile. An
		// empty stored mobile becomes "" and fails the phone check below, so no request is sent.
		if (getAnfanTitle().equals(bindPhoneTitle)) {
			inputPhone = phoneInput.getText().toString().trim();
		} else {
			inputPhone = TextUtils.isEmpty(userInfo.getMobile()) ? "" : userInfo.getMobile();
		}

		if (!AppUtil.checkPhoneNumber(inputPhone)) {
			showShortToast(getString("need_input_phone"));
		} else {
			if (getAnfanTitle().equals(bindPhoneTitle)) {
				requestBindSms(inputPhone);
			} else {
				requestUnbindSms(inputPhone);
			}
		}
	}

	private void submit() {
		if (getAnfanTitle().equals(bindPhoneTitle)) {
			inputPhone = phoneInput.getText().toString().trim();
		} else {
			inputPhone = TextUtils.isEmpty(userInfo.getMobile()) ? "" : userInfo.getMobile();
		}
		// The phone is checked before the code, so only one message shows. For example, an empty
		// code with a valid phone shows need_input_correct_code.
		String code = codeInput.getText().toString().trim();
		if (!AppUtil.checkPhoneNumber(inputPhone)) {
			showShortToast(getString("need_input_phone"));
		} else if (!AppUtil.checkAuthCode(code)) {
			showShortToast(getString("need_input_correct_code"));
		} else {
			if (getAnfanTitle().equals(bindPhoneTitle)) {
				bindPhone(inputPhone, code);
			} else {
				unbindPhone(inputPhone, code);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// smsCountdown is created in onCreateView, which BaseActivity.onCreate calls
		// unconditionally, so it is set by the time this runs.
		smsCountdown.onFinish();
	}

	@Override
	public String getAnfanTitle() {
		// An empty or missing title extra means bind mode. Any other title means unbind mode
		// unless it equals the bind_phone string.
		return TextUtils.isEmpty(getIntent().getStringExtra("title")) ? bindPhoneTitle : getIntent().getStringExtra("title");
	}

	@Override
	public View onCreateView() {
		// Called from BaseActivity.onCreate, so every view, the dialog and the countdown exist
		// before any click can arrive.
		View view = View.inflate(this, AFResourceUtil.getLayoutId(this, "activity_bound_phone"), null);
		phoneInput = (ClearEditText) view.findViewById(AFResourceUtil.getId(this, "et_phone"));
		codeInput = (EditText) view.findViewById(AFResourceUtil.getId(this, "et_code"));
		getCodeButton = (Button) view.findViewById(AFResourceUtil.getId(this, "anfan_btn_getcode"));
		submitButton = (Button) view.findViewById(AFResourceUtil.getId(this, "anfan_bound_phone_boundbtn"));
		notReceiveCodeText = (TextView) findViewByName(view, "tv_not_receive_code");
		notReceiveCodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		notReceiveCodeText.getPaint().setAntiAlias(true);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(ZenvoNoPaySDK.getString("af_submission"));
		progressDialog.setCanceledOnTouchOutside(true);
		getCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		notReceiveCodeText.setOnClickListener(this);
		smsCountdown = new CountDownHelper(this, getCodeButton);
		if (getAnfanTitle().equals(bindPhoneTitle)) {
			submitButton.setText(ZenvoNoPaySDK.getString("af_affirm_bound"));
		} else {
			// In unbind mode the field shows the stored number through AppUtil.hideTelPhone and
			// cannot be edited or cleared. sendCode and submit read the stored number, not this
			// text.
			phoneInput.setText(AppUtil.hideTelPhone(userInfo.getMobile()));
			phoneInput.setClearIconVisible(false);
			phoneInput.setEnabled(false);
			phoneInput.setFocusable(false);
			submitButton.setText(ZenvoNoPaySDK.getString("af_affirm_unbound"));
		}
		// Forces the back button visible whatever ISSHOWBACK said in BaseActivity.onCreate.
		getBackButton().setVisibility(View.VISIBLE);

		return view;
	}
}
