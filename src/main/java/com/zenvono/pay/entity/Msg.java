/*
 * Represents one message-centre entry, built by Gson from the list reply. newInstanceWithJson
 * never returns null. flag is a local selection mark that Gson skips because it is transient.
 * is_read keeps the server's int and is read as a boolean through isRead and setRead.
 */
package com.zenvono.pay.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvono.lib.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心的一条消息。type：2 html详情，4 红包，其他为网页链接
 */
public class Msg {

	public String id;
	public String title;
	public String content;
	public String url;
	public int type;
	public int is_read;
	public long create_time;
	public RedPacket red_packet;
	/** 编辑模式下是否选中，仅本地使用 */
	private transient boolean flag;

	/**
	 * 解析消息列表接口返回的data：{"list":[...]}；解析失败返回空列表
	 */
	public static List<Msg> newInstanceWithJson(int code, String data) {
		List<Msg> msgs = new ArrayList<>();
		// A non-zero code skips parsing entirely, so the caller gets an empty list rather than
		// null.
		if (code != 0) {
			return msgs;
		}
		try {
			JSONArray list = new JSONObject(data).optJSONArray("list");
			if (list != null) {
				// The array is turned back into text and re-read with a List<Msg> type token,
				// because Gson needs the token to know the element type after erasure.
				List<Msg> parsed = new Gson().fromJson(list.toString(), new TypeToken<List<Msg>>() {
				}.getType());
				if (parsed != null) {
					msgs.addAll(parsed);
				}
			}
		} catch (Exception e) {
			LogUtil.e("Msg", "消息解析异常:" + e.toString());
		}
		return msgs;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public boolean isRead() {
		// Only the value 1 counts as read; any other number, including an unset 0, reads as
		// unread.
		return is_read == 1;
	}

	public void setRead(boolean read) {
		is_read = read ? 1 : 0;
	}

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public long getCreateTime() {
		return create_time;
	}

	public RedPacket getRedPacket() {
		return red_packet;
	}

	@Override
	public String toString() {
		return "Msg{id='" + id + "', title='" + title + "', type=" + type + ", is_read=" + is_read + ", flag=" + flag + "}";
	}

	public static class RedPacket {
		public String sender;
		public String amount;

		public String getSender() {
			return sender;
		}

		public String getAmount() {
			return amount;
		}
	}
}
