// Stand-in for the game server (the SDK's HTTP API): account-centre paths — user notice, messages (paged, read,
// delete, mark all read), recommended games, notices, coupons, recharge/consume lists, screenshot config.
package com.zenvono.server;

import com.zenvono.server.GameServer.ApiError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CenterApi {
    static void register(GameServer s) {
        Model m = s.model;
        s.on("api/user/notice", r -> {
            Model.Account a = r.user();
            int coupons = 0;
            for (Model.Coupon c : a.coupons) if (!c.used) coupons++;
            return new JSONObject().put("ucid", a.ucid).put("username", a.username).put("nickname", a.nickname)
                    .put("balance", Model.money(a.balance)).put("vip", a.vip).put("task", String.valueOf(m.gifts.size()))
                    .put("coupon", String.valueOf(coupons)).put("show_img", s.baseUrl() + "img/banner.png")
                    .put("show_url", s.baseUrl() + "web/banner");
        });
        s.on("msa/v4/messages", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (Model.Msg x : r.user().msgs) if (!x.deleted) l.add(x.toJson());
            return Model.page(l, r.num("page", 1), r.num("count", 10));
        });
        s.on("msa/v4/message/read", r -> {
            msg(r, r.get("message_id")).read = true;
            return null;
        });
        s.on("msa/v4.2/message/read", r -> {
            for (Model.Msg x : r.user().msgs) if ("1".equals(r.get("read_all"))) x.read = true;
            return null;
        });
        s.on("msa/v4.2/messages", r -> {
            if ("1".equals(r.get("delete_all"))) {
                for (Model.Msg x : r.user().msgs) x.deleted = true;
                return null;
            }
            String ids = r.get("id_list").replaceAll("[\\[\\]\"\\s]", "");
            if (ids.isEmpty()) throw new ApiError(100, "请选择要删除的消息");
            for (String id : ids.split(",")) msg(r, id).deleted = true;
            return null;
        });
        s.on("msa/v4/recommend_game_list", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject g : m.games) {
                JSONObject e = new JSONObject();
                for (Iterator<String> it = g.keys(); it.hasNext(); ) {
                    String k = it.next();
                    Object v = g.get(k);
                    if (k.equals("icon") || k.equals("download_url")) v = s.baseUrl() + v;
                    e.put(k, v instanceof String ? URLEncoder.encode((String) v, "UTF-8") : v);
                }
                l.add(e);
            }
            return Model.page(l, r.num("page", 1), r.num("count", 10));
        });
        s.on("msa/v4/notices", r -> {
            List<JSONObject> l = new ArrayList<>();
            for (JSONObject n : m.notices)
                l.add(new JSONObject(n.toString()).put("cover", s.baseUrl() + n.getString("cover"))
                        .put("button_url", s.baseUrl() + n.getString("button_url")));
            return Model.page(l, 1, l.size());
        });
        s.on("msa/v4/coupons", r -> {
            JSONArray l = new JSONArray();
            for (Model.Coupon c : r.user().coupons) if (!c.used) l.put(c.toJson());
            return new JSONObject().put("list", l).put("count", l.length());
        });
        s.on("api/user/recharge", r -> orders(s, r, "1"));
        s.on("api/user/consume", r -> orders(s, r, "0"));
        s.on("api/screenshot/config", r -> new JSONObject().put("is_open", 1).put("max_size", 1024 * 1024)
                .put("title", "分享截图").put("share_url", s.baseUrl() + "web/share"));
    }

    private static Model.Msg msg(GameServer.Req r, String id) {
        for (Model.Msg x : r.user().msgs) if (x.id.equals(id) && !x.deleted) return x;
        throw new ApiError(100, "消息不存在");
    }

    private static JSONObject orders(GameServer s, GameServer.Req r, String productType) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (Model.Order o : s.model.orders.values())
            if (o.ucid.equals(r.user().ucid) && o.productType.equals(productType) && o.status == 1) l.add(0, o.toJson());
        return Model.page(l, r.num("page", 1), r.num("count", 10));
    }
}
