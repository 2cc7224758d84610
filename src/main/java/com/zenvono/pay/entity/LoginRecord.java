package com.zenvono.pay.entity;

import org.json.JSONObject;

import android.text.TextUtils;

/**
 * One entry of api/user/login_list: {"login_time": "yyyy-MM-dd HH:mm:ss", "ip", "device", "game"}.
 */
public class LoginRecord {

	private String loginTime;
	private String ip;
	private String device;
	private String game;
	private boolean sameDateAsPrevious;

	/**
	 * Returns null when the entry has no usable login_time.
	 */
	public static LoginRecord fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		String time = json.optString("login_time");
		if (TextUtils.isEmpty(time) || time.length() < 10) {
			return null;
		}
		LoginRecord record = new LoginRecord();
		record.loginTime = time;
		record.ip = json.optString("ip");
		record.device = json.optString("device");
		record.game = json.optString("game");
		return record;
	}

	/** The date part, yyyy-MM-dd. */
	public String getDate() {
		return loginTime.substring(0, 10);
	}

	/** The time part, HH:mm:ss (empty if the server sent only a date). */
	public String getTime() {
		return loginTime.substring(10).trim();
	}

	public String getIp() {
		return ip;
	}

	public String getDevice() {
		return device;
	}

	public String getGame() {
		return game;
	}

	public boolean isSameDateAsPrevious() {
		return sameDateAsPrevious;
	}

	public void setSameDateAsPrevious(boolean sameDateAsPrevious) {
		this.sameDateAsPrevious = sameDateAsPrevious;
	}
}
