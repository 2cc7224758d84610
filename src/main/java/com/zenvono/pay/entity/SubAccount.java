package com.zenvono.pay.entity;

import org.json.JSONObject;

import android.text.TextUtils;

/**
 * One sub-account ("小号") of the logged-in user, as api/user_sub/list and api/user_sub/new return
 * it: {"id", "nickname", "status"}. Status 1 means it cannot be switched to.
 */
public class SubAccount {

	private String id;
	private String nickname;
	private int status;

	/**
	 * Returns null when the object has no id.
	 */
	public static SubAccount parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		String id = json.optString("id");
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		SubAccount account = new SubAccount();
		account.id = id;
		account.nickname = json.optString("nickname");
		account.status = json.optInt("status");
		return account;
	}

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public int getStatus() {
		return status;
	}
}
