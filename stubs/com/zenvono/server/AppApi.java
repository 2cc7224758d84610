// Stand-in for the game server (the SDK's HTTP API): app paths — preinit (points the SDK back at this server),
// initialize (service, oauth, protocol, update, options, menus), heartbeat and events.
package com.zenvono.server;

import org.json.JSONArray;
import org.json.JSONObject;

class AppApi {
    static final int ALLOW_SUB_NUM = 5;

    static void register(GameServer s) {
        s.on("api/app/preinit", r -> new JSONObject().put("domain", s.model.domain == null ? s.baseUrl() : s.model.domain).put("rid", r.get("_rid")));
        s.on("api/app/initialize", r -> initData(s));
        s.on("msa/v4/app/heartbeat", r -> {
            int unread = 0;
            if (r.user != null) for (Model.Msg m : r.user.msgs) if (!m.read && !m.deleted) unread++;
            boolean newGift = r.user != null && s.model.gifts.size() > r.user.giftsSeen;
            return new JSONObject().put("is_new_activity", 0).put("is_new_message", unread > 0 ? 1 : 0)
                    .put("is_new_gift", newGift ? 1 : 0).put("message_count", unread).put("interval", 30000);
        });
        s.on("api/user/event", r -> null);
    }

    private static JSONObject initData(GameServer s) throws Exception {
        String b = s.baseUrl();
        JSONObject service = new JSONObject().put("qq", "800000000").put("page", b + "web/service").put("phone", "400-000-0000")
                .put("share", b + "web/share").put("interval", 30000).put("af_download", b + "dl/center.apk")
                .put("qrcode_url", b + "img/qrcode.png");
        JSONObject oauth = new JSONObject().put("qq", new JSONObject().put("url", b + "web/oauth_qq?"))
                .put("weibo", new JSONObject().put("url", b + "web/oauth_weibo?"));
        JSONObject others = new JSONObject().put("is_use_login", 1).put("is_use_login_force", 0).put("is_use_phone", 1)
                .put("is_use_phone_force", 0).put("is_use_pay", 1).put("is_use_pay_force", 0).put("is_use_bar", 1)
                .put("is_use_password", 1).put("is_use_password_force", 0).put("is_use_bury", 0)
                .put("bind_phone_interval", 259200).put("is_use_rand_name", 1).put("is_use_vip_center", 0)
                .put("vip_url", b + "web/vip");
        JSONObject account = new JSONObject().put("is_show_nickname", 1).put("is_show_task", 1).put("is_show_vip", 1)
                .put("is_show_coupon", 1).put("is_show_fb", 1).put("is_show_order", 1);
        JSONObject setting = new JSONObject().put("is_use_realname", 1).put("allow_sub_num", ALLOW_SUB_NUM)
                .put("is_set_avatar", 1).put("is_show_micro_account", 1).put("is_show_login_record", 1)
                .put("is_use_micro_account", 1);
        JSONObject sns = new JSONObject().put("is_show_sns", 0).put("sns_title", "玩家社区").put("sns_icon", b + "img/sns.png")
                .put("sns_url", b + "web/sns");
        JSONObject options = new JSONObject().put("sdk_others", others).put("sdk_payment", new JSONObject().put("is_use_af_login", 1))
                .put("sdk_account", account).put("sdk_setting", setting).put("sdk_sns", sns);
        JSONArray menus = new JSONArray()
                .put(menu(b, "我的", "1", "myaccount", ""))
                .put(menu(b, "消息", "1", "messages", ""))
                .put(menu(b, "礼包", "1", "gift", b + "web/gift"))
                .put(menu(b, "活动", "2", "activity", b + "web/activity"))
                .put(menu(b, "更多", "1", "more", "").put("data", new JSONArray()
                        .put(menu(b, "推荐游戏", "1", "games", ""))
                        .put(menu(b, "客服", "2", "custom", b + "web/service"))));
        return new JSONObject().put("service", service).put("oauth_login", oauth).put("protocol", new JSONObject().put("url", b + "web/protocol"))
                .put("update", new JSONObject(s.model.update)).put("onekey_login", 0).put("options", s.model.options ? options : null).put("menus", menus);
    }

    private static JSONObject menu(String b, String name, String type, String event, String url) throws Exception {
        return new JSONObject().put("name", name).put("type", type).put("event", event).put("url", url)
                .put("icon", b + "img/menu_" + event + ".png").put("icon_selected", b + "img/menu_" + event + "_on.png")
                .put("data", new JSONArray());
    }
}
