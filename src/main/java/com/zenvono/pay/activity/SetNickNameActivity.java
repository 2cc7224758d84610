/*
 * Edits the cached user's nickname. The field is prefilled from the user, and the trimmed text
 * must be 1 to 12 characters. A successful reply updates the cached UserInfo and closes the page.
 * The submit button is disabled while the request is out and enabled again on either kind of
 * reply.
 */
package com.zenvono.pay.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvono.lib.network.ParamsMap;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.net.NetCore;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.pay.net.UserResponse;

/**
 * 设置昵称（1-12个字符），成功后更新当前用户并返回
 */
public class SetNickNameActivity extends BaseActivity {

	private EditText etNickName;
	private Button btnSubmit;
	/**
	 * Taken when the activity is created. If it is null the request still goes out, but nothing
	 * local is updated.
	 */
	private UserInfo userInfo = ZenvoNoPaySDK.getInstance().getUserInfo();

	@Override
	public String getAnfanTitle() {
		return getString("nickname_title");
	}

	@Override
	public View onCreateView() {
		return inflateViewByXML("activity_set_nickname");
	}

	@Override
	protected void initViews() {
		etNickName = (EditText) findViewByName("et_nickname");
		btnSubmit = (Button) findViewByName("btn_submit");
		if (userInfo != null && !TextUtils.isEmpty(userInfo.getNickname())) {
			etNickName.setText(userInfo.getNickname());
			// Puts the cursor after the prefilled name so typing adds to the end.
			etNickName.setSelection(etNickName.getText().length());
		}
		setClickListeners(btnSubmit);
	}

	@Override
	protected void onMyClick(View v) {
		if (v != btnSubmit) {
			return;
		}
		final String nickname = etNickName.getText().toString().trim();
		// Counted after trim: all spaces becomes empty and fails, and a 13-character name fails
		// too.
		if (nickname.length() < 1 || nickname.length() > 12) {
			showShortToast(getString("nickname_length_error"));
			return;
		}
		// Blocks a second submit until a reply arrives.
		btnSubmit.setEnabled(false);
		ServerApi.setNickName(ParamsMap.builder(NetCore.NP)
				.put("nickname", nickname)
				.create(), null, new UserResponse(this) {
			@Override
			public void succeedOnResponse(int code, String body) {
				btnSubmit.setEnabled(true);
				if (code == 0) {
					if (userInfo != null) {
						userInfo.setNickname(nickname);
					}
					showShortToast(getString("nickname_success"));
					finish();
				} else {
					showShortToast(body);
				}
			}

			@Override
			public void failedOnError(int code, String msg) {
				btnSubmit.setEnabled(true);
			}
		});
	}
}
