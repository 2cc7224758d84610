/*
 * Holds the recommended-games reply. parse turns the reply JSON into this object through GsonUtils
 * and gives back either a response whose code is 0 and whose data is present, or null, so callers
 * test one value instead of checking code and data themselves.
 */
package com.zenvono.pay.entity;

import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.utils.GsonUtils;

import java.util.List;

/**
 * 推荐游戏列表接口的返回
 */
public class GameListResponse {

	public int code;
	public String msg;
	public Data data;

	/**
	 * code不为0、没有data或解析失败时返回null
	 */
	public static GameListResponse parse(String json) {
		try {
			GameListResponse response = GsonUtils.GsonToBean(json, GameListResponse.class);
			if (response == null || response.code != 0 || response.data == null) {
				return null;
			}
			return response;
		} catch (Exception e) {
			LogUtil.e("GameListResponse", "解析异常:" + e.toString());
			return null;
		}
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		public int total;
		public List<Game> list;

		public int getTotal() {
			return total;
		}

		public List<Game> getList() {
			return list;
		}
	}

	public static class Game {
		public int id;
		public String name;
		public String icon;
		public String desc;
		public String size;
		public String package_name;
		public String download_url;
	}
}
