// Stand-in for the game server (the SDK's HTTP API): its state. Accounts with tokens, sub-accounts, messages,
// coupons and login records; SMS codes per mobile; orders by payment_id; gifts, notices and recommended games.
package com.zenvono.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Model {
    static class Sub {
        String id, openid, nickname;
        int status;

        JSONObject toJson() throws Exception {
            return new JSONObject().put("id", id).put("openid", openid).put("nickname", nickname).put("status", status);
        }
    }

    static class Msg {
        String id, title, content, url;
        int type;
        boolean read, deleted;
        long time;

        JSONObject toJson() throws Exception {
            return new JSONObject().put("id", id).put("title", title).put("content", content).put("url", url)
                    .put("type", type).put("is_read", read ? 1 : 0).put("create_time", time);
        }
    }

    static class Coupon {
        final String id, name;
        final double fee;
        boolean used;

        Coupon(String id, String name, double fee) {
            this.id = id;
            this.name = name;
            this.fee = fee;
        }

        JSONObject toJson() throws Exception {
            return new JSONObject().put("id", id).put("name", name).put("fee", fee).put("status", used ? 1 : 0);
        }
    }

    class Account {
        String ucid, openid, username, password, token = "", mobile = "", nickname, avatar = "";
        String realName = "", idNum = "", deviceId = "";
        double balance;
        int vip;
        Sub sub;
        final List<Sub> subs = new ArrayList<>();
        final List<Msg> msgs = new ArrayList<>();
        final List<Coupon> coupons = new ArrayList<>();
        final List<JSONObject> logins = new ArrayList<>();
        int giftsSeen; // gifts when it was made

        /** The login data UserInfo.newUserInfoWithData reads; action_type 1 register, 2 login. */
        JSONObject toJson(int actionType) {
            try {
                return new JSONObject().put("ucid", ucid).put("openid", sub.openid).put("token", token)
                        .put("username", username).put("nickname", nickname).put("balance", money(balance))
                        .put("vip", vip).put("mobile", mobile).put("is_real", !realName.isEmpty())
                        .put("real_name", realName).put("card_no", idNum).put("sub_nickname", sub.nickname)
                        .put("avatar", avatar).put("action_type", actionType);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    static class Order {
        String paymentId, orderId, ucid, vorderid, fee, subject, body, notifyUrl, productType, channel = "";
        String couponId = "";
        double balanceUsed;
        int realFee, status; // real_fee in fen; status 0 unpaid, 1 paid
        long time;

        JSONObject toJson() {
            try {
                return new JSONObject().put("payment_id", paymentId).put("order_id", orderId == null ? "" : orderId)
                        .put("vorderid", vorderid).put("fee", fee).put("subject", subject).put("body", body)
                        .put("notify_url", notifyUrl).put("product_type", productType).put("status", status)
                        .put("pay_type", channel).put("time", time / 1000);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    final GameServer s;
    final Map<String, Account> accounts = new LinkedHashMap<>(); // by username
    final Map<String, String> smsCodes = new HashMap<>();       // mobile → code
    final Map<String, Order> orders = new LinkedHashMap<>();     // payment_id → order
    final List<JSONObject> notices = new ArrayList<>();
    final List<JSONObject> gifts = new ArrayList<>();
    final List<JSONObject> games = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    String update = "{}";
    boolean options = true;                                      // api/app/initialize answers its options
    String domain;
    private int seq = 1000;

    Model(GameServer s) {
        this.s = s;
        String[] names = {"星辰传说", "剑影江湖", "幻想三国", "龙域征途", "梦幻西游记", "冰火战歌", "仙侠奇缘",
                "萌宠大作战", "疾风赛车", "海岛物语", "神魔之塔", "武林群侠", "机甲风暴"};
        try {
            for (int i = 0; i < names.length; i++) {
                String pkg = "com.example.game" + (i + 1);
                games.add(new JSONObject().put("id", i + 1).put("name", names[i]).put("icon", "img/game" + (i + 1) + ".png")
                        .put("desc", names[i] + "，精品推荐").put("size", (20 + i * 7) + "M").put("package_name", pkg)
                        .put("download_url", "dl/" + pkg + ".apk"));
            }
            for (int i = 1; i <= 3; i++) {
                gifts.add(new JSONObject().put("id", String.valueOf(i)).put("name", "新手礼包" + i)
                        .put("content", "金币x" + (i * 100) + "，体力x" + (i * 10)));
            }
            notices.add(new JSONObject().put("id", 1).put("title", "系统公告").put("type", 1).put("cover", "img/notice.png")
                    .put("content", "欢迎进入游戏，祝您游戏愉快！").put("login_time", System.currentTimeMillis() / 1000)
                    .put("button_type", "1").put("button_content", "知道了").put("button_url", "web/notice")
                    .put("button_open_method", "0"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    static String money(double d) {
        return String.format(Locale.ENGLISH, "%.2f", d);
    }

    static String now(String fmt) {
        return new SimpleDateFormat(fmt, Locale.CHINA).format(new Date());
    }

    Account newAccount(String username, String password) {
        Account a = new Account();
        a.ucid = nextId();
        a.openid = GameServer.md5("openid" + a.ucid).substring(0, 16);
        a.username = username;
        a.password = password;
        a.nickname = username;
        a.sub = newSub(a);
        a.giftsSeen = gifts.size();
        accounts.put(username, a);
        addMessage(a, "欢迎加入", "<p>欢迎来到游戏，祝您游戏愉快！</p>", 2, "");
        return a;
    }

    Sub newSub(Account a) {
        Sub sub = new Sub();
        sub.id = nextId();
        sub.openid = a.subs.isEmpty() ? a.openid : GameServer.md5("openid" + sub.id).substring(0, 16);
        sub.nickname = "小号" + (a.subs.size() + 1);
        a.subs.add(sub);
        return sub;
    }

    void addMessage(Account a, String title, String content, int type, String url) {
        Msg m = new Msg();
        m.id = nextId();
        m.title = title;
        m.content = content;
        m.type = type;
        m.url = url;
        m.time = System.currentTimeMillis() / 1000;
        a.msgs.add(0, m);
    }

    Account byName(String name) {
        return accounts.get(name);
    }

    Account byMobile(String mobile) {
        for (Account a : accounts.values()) if (!mobile.isEmpty() && mobile.equals(a.mobile)) return a;
        return null;
    }

    Account byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (Account a : accounts.values()) if (token.equals(a.token)) return a;
        return null;
    }

    /** Records the login and issues a fresh token unless the account has one; returns the login data. */
    JSONObject login(Account a, String device, int actionType) throws Exception {
        if (a.token.isEmpty()) a.token = GameServer.md5(a.ucid + System.nanoTime() + s.rnd.nextInt());
        a.logins.add(0, new JSONObject().put("id", nextId()).put("login_time", now("yyyy-MM-dd HH:mm:ss"))
                .put("ip", "127.0.0.1").put("device", device).put("game", "当前游戏"));
        return a.toJson(actionType);
    }

    /** Sends a new 6-digit code to `mobile` (logged instead of a real SMS). */
    void sendSms(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw new GameServer.ApiError(100, "请输入正确的手机号");
        String code = String.valueOf(100000 + s.rnd.nextInt(900000));
        smsCodes.put(mobile, code);
        System.out.println("[GameServer] SMS to " + mobile + ": 验证码 " + code);
    }

    /** Checks and uses up the code sent to `mobile`. */
    void checkSms(String mobile, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) throw new GameServer.ApiError(100, "验证码错误");
        smsCodes.remove(mobile);
    }

    /** A page of `all` as {list, count(total)}. */
    static JSONObject page(List<JSONObject> all, int page, int count) throws Exception {
        JSONArray l = new JSONArray();
        for (int i = Math.max(0, (page - 1) * count); i < all.size() && i < page * count; i++) l.put(all.get(i));
        return new JSONObject().put("list", l).put("count", all.size()).put("total", all.size());
    }
}
