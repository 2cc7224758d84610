/*
 * Collects a name and an ID number, checks them locally, and submits them with
 * ServerApi.userAttest. On response code 0 it updates the SDK's current UserInfo, saves it through
 * UserDao, shows a toast, closes the dialog when activityIsAvailable() allows, and calls the
 * RealNameCallback. Any other code toasts the response body. The submit button stays disabled
 * while the request is pending and is re-enabled by both response paths.
 */
package com.zenvono.pay.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenvono.lib.network.ParamsMap;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.engine.UserDao;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.NetCore;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.pay.net.UserResponse;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.ToastUtil;

/**
 * 实名认证弹窗：填写姓名和身份证号，提交 userAttest，成功后更新本地用户并回调。
 * 构造参数：showClose 是否显示关闭按钮，cancelable 返回键可关闭，cancelOutside 点击外部可关闭
 */
public class RealNameDialog extends BaseDialog implements View.OnClickListener {

	private final Activity activity;
	private View mainView;
	private EditText etName;
	private EditText etIdCard;
	private Button btnSubmit;
	private ImageView ivClose;
	private RealNameCallback callback;

	public RealNameDialog(Activity activity, boolean showClose, boolean cancelable, boolean cancelOutside) {
		super(activity);
		this.activity = activity;
		mainView = AFResourceUtil.inflateViewByXML(activity, "dialog_real_name");
		etName = (EditText) mainView.findViewById(AFResourceUtil.getId(activity, "et_real_name"));
		etIdCard = (EditText) mainView.findViewById(AFResourceUtil.getId(activity, "et_id_card"));
		btnSubmit = (Button) mainView.findViewById(AFResourceUtil.getId(activity, "btn_real_name_submit"));
		ivClose = (ImageView) mainView.findViewById(AFResourceUtil.getId(activity, "iv_real_name_close"));
		// showClose only controls the close icon's visibility. Whether back or an outside touch
		// closes the dialog depends on the other two flags, so passing false for all three leaves
		// submit as the only way out.
		ivClose.setVisibility(showClose ? View.VISIBLE : View.GONE);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelOutside);
		btnSubmit.setOnClickListener(this);
		ivClose.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mainView);
	}

	public void setRealNameCallback(RealNameCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		// The close icon and the submit button share this handler. Any view other than ivClose is
		// treated as a submit.
		if (v == ivClose) {
			dismiss();
			return;
		}
		// Both inputs are trimmed, so whitespace-only entries count as empty, and the trimmed
		// values are what gets sent and stored.
		final String name = etName.getText().toString().trim();
		final String idCard = etIdCard.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.toastShort(activity, ZenvoNoPaySDK.getString("af_input_name"));
			return;
		}
		// A one-character name is rejected with a different message from an empty one; two or more
		// characters pass this check.
		if (name.length() < 2) {
			ToastUtil.toastShort(activity, ZenvoNoPaySDK.getString("af_input_real_name"));
			return;
		}
		if (TextUtils.isEmpty(idCard)) {
			ToastUtil.toastShort(activity, ZenvoNoPaySDK.getString("af_input_id_card"));
			return;
		}
		if (!AppUtil.checkIdCode(idCard)) {
			ToastUtil.toastShort(activity, ZenvoNoPaySDK.getString("af_input_real_id_card"));
			return;
		}
		// Disabling the button blocks a second submission until the request answers through one of
		// the two callbacks below.
		btnSubmit.setEnabled(false);
		ServerApi.userAttest(ParamsMap.builder(NetCore.NP)
				.put("name", name)
				.put("card_id", idCard)
				.create(), null, new UserResponse(activity) {
			@Override
			public void succeedOnResponse(int code, String body) {
				btnSubmit.setEnabled(true);
				// Only code 0 counts as success; for any other code the body text is shown as the
				// message.
				if (code == 0) {
					UserInfo userInfo = ZenvoNoPaySDK.getInstance().getUserInfo();
					// With no current user, the server result still counts as success, but nothing
					// is saved locally.
					if (userInfo != null) {
						userInfo.setRealName(name);
						userInfo.setIdNum(idCard);
						// insertUser re-stamps login_time, so this account moves to the top of the
						// saved list.
						userInfo.setRealName(true);
						UserDao.getInstance(activity).insertUser(userInfo);
					}
					ToastUtil.toastShort(activity, ZenvoNoPaySDK.getString("commit_succeed"));
					// Dismissing is guarded, but the callback below still runs even when the
					// dialog is not dismissed.
					if (activityIsAvailable()) {
						dismiss();
					}
					if (callback != null) {
						callback.realnameSucces();
					}
				} else {
					ToastUtil.toastShort(activity, body);
				}
			}

			@Override
			public void failedOnError(int code, String msg) {
				// On error this override only re-enables the button, so the user can submit again.
				btnSubmit.setEnabled(true);
			}
		});
	}

	public interface RealNameCallback {
		void realnameSucces();
	}
}
