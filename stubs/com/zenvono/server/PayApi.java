// Stand-in for the game server (the SDK's HTTP API): pay paths — orders (game goods and recharge), pay method
// config, the hybrid order query, and one request per pay channel, each answering from the stored order.
package com.zenvono.server;

import com.zenvono.server.GameServer.ApiError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

class PayApi {
    /** code, show_type ("2" = H5), type, name, api, pay_type. */
    static final String[][] METHODS = {
            {"alipay", "1", "alipay", "支付宝", "api/pay/alipay/request", "1"},
            {"wechat", "1", "wechat", "微信支付", "api/pay/nowpay_wechat/request", "1"},
            {"unionpay", "1", "unionpay", "银联支付", "api/pay/unionpay/request", "1"},
            {"qrcode", "2", "qrcode", "微信扫码", "api/pay/weixin/qrcode", "2"},
            {"wft", "1", "wft", "微信小程序", "api/pay/wft", "1"},
    };

    static void register(GameServer s) {
        Model m = s.model;
        s.on("api/pay/order/new", r -> newOrder(s, r, r.get("product_type").isEmpty() ? "0" : r.get("product_type")));
        s.on("api/pay/order/f/new", r -> newOrder(s, r, "1"));
        s.on("api/pay/order/config", r -> new JSONObject().put("pay_methods", methods()));
        s.on("api/pay/tuanwan/request", r -> new JSONObject().put("data", order(s, r).toJson()));
        s.on("api/pay/alipay/request", r -> {
            Model.Order o = charge(s, r, "alipay");
            JSONObject d = answer(s, r, o);
            // The order string here is signed with an MD5 of order id, amount in fen and app key
            // and carries out_trade_no, subject and total_amount as top-level fields. Alipay's
            // alipay.trade.app.pay, by contrast, expects those fields inside biz_content and a
            // sign made with the merchant's RSA key, so the Alipay SDK would refuse this string.
            if (o.realFee > 0 && !d.has("url"))
                d.put("data", "app_id=" + s.appKey + "&method=alipay.trade.app.pay&out_trade_no=" + o.orderId
                        + "&subject=" + URLEncoder.encode(o.subject, "UTF-8") + "&total_amount=" + yuan(o.realFee)
                        + "&sign=" + GameServer.md5(o.orderId + o.realFee + s.appKey));
            return d;
        });
        s.on("api/pay/nowpay_wechat/request", r -> {
            Model.Order o = charge(s, r, "wechat");
            JSONObject d = answer(s, r, o);
            if (o.realFee > 0 && !d.has("url"))
                d.put("data", "appId=" + s.appKey + "&mhtOrderNo=" + o.orderId + "&mhtOrderName=" + o.subject
                        + "&mhtOrderAmt=" + o.realFee + "&mhtCurrencyType=156&payChannelType=13&mhtSignature="
                        + GameServer.md5(o.orderId + o.realFee + s.appKey));
            return d;
        });
        s.on("api/pay/unionpay/request", r -> {
            Model.Order o = charge(s, r, "unionpay");
            // The tn is built locally from the order id's hash plus the digits of the payment id.
            // UnionPay issues the real tn from its own backend, so the UnionPay payment plugin
            // would not recognise one made this way.
            return answer(s, r, o).put("tn", String.valueOf(Math.abs(o.orderId.hashCode())) + o.paymentId.replaceAll("\\D", ""));
        });
        s.on("api/pay/weixin/qrcode", r -> {
            Model.Order o = charge(s, r, "qrcode");
            return answer(s, r, o).put("url", h5Url(s, r, o));
        });
        s.on("api/pay/wft", r -> {
            Model.Order o = charge(s, r, "wft");
            String t = GameServer.md5("wft" + o.orderId);
            return answer(s, r, o).put("data", new JSONObject().put("token_id", t.substring(0, 24))
                    .put("program_id", "gh_" + t.substring(24)).put("app_id", "wx" + GameServer.md5(s.appKey).substring(0, 16)));
        });
    }

    static JSONArray methods() throws Exception {
        JSONArray a = new JSONArray();
        for (String[] x : METHODS)
            a.put(new JSONObject().put("code", x[0]).put("show_type", x[1]).put("type", x[2]).put("name", x[3])
                    .put("api", x[4]).put("pay_type", x[5]));
        return a;
    }

    private static Object newOrder(GameServer s, GameServer.Req r, String productType) throws Exception {
        Model.Account a = r.user();
        double fee;
        try {
            fee = Double.parseDouble(r.get("fee"));
        } catch (NumberFormatException e) {
            fee = 0;
        }
        if (fee <= 0) throw new ApiError(100, "订单金额错误");
        if (r.get("subject").isEmpty()) throw new ApiError(100, "商品名称不能为空");
        Model.Order o = new Model.Order();
        o.paymentId = "P" + Model.now("yyyyMMddHHmmss") + s.model.nextId();
        o.ucid = a.ucid;
        o.vorderid = r.get("vorderid");
        o.fee = Model.money(fee);
        o.subject = r.get("subject");
        o.body = r.get("body");
        o.notifyUrl = r.get("notify_url");
        o.productType = productType;
        o.time = System.currentTimeMillis();
        s.model.orders.put(o.paymentId, o);
        JSONArray coupons = new JSONArray();
        if ("0".equals(productType))
            for (Model.Coupon c : a.coupons) if (!c.used && c.fee <= fee) coupons.put(c.toJson());
        return new JSONObject().put("payment_id", o.paymentId).put("fee", o.fee).put("balance", "0".equals(productType) ? a.balance : 0)
                .put("pay_methods", methods()).put("coupons", coupons);
    }

    private static Model.Order order(GameServer s, GameServer.Req r) {
        Model.Order o = s.model.orders.get(r.get("payment_id"));
        if (o == null) throw new ApiError(100, "订单不存在");
        if (o.status == 1) throw new ApiError(100, "订单已支付");
        return o;
    }

    /** Prices the order for `channel`: coupon (vcid) and balance taken off; paid at once when nothing is left. */
    private static Model.Order charge(GameServer s, GameServer.Req r, String channel) {
        Model.Order o = order(s, r);
        Model.Account a = r.user();
        if (!a.ucid.equals(o.ucid)) throw new ApiError(100, "订单不存在");
        double off = 0;
        o.couponId = r.get("vcid");
        if (!o.couponId.isEmpty()) {
            Model.Coupon c = null;
            for (Model.Coupon x : a.coupons) if (x.id.equals(o.couponId) && !x.used) c = x;
            if (c == null) throw new ApiError(100, "代金券不可用");
            off = c.fee;
        }
        try {
            o.balanceUsed = r.get("balance").isEmpty() ? 0 : Double.parseDouble(r.get("balance"));
        } catch (NumberFormatException e) {
            throw new ApiError(100, "余额格式错误");
        }
        if (o.balanceUsed > a.balance + 1e-9) throw new ApiError(100, "余额不足");
        o.channel = channel;
        o.orderId = "AF" + o.paymentId.substring(1) + s.model.nextId();
        o.realFee = (int) Math.max(0, Math.round((Double.parseDouble(o.fee) - off - o.balanceUsed) * 100));
        if (o.realFee == 0) paid(s.model, o);
        return o;
    }

    private static JSONObject answer(GameServer s, GameServer.Req r, Model.Order o) throws Exception {
        JSONObject d = new JSONObject().put("order_id", o.orderId).put("payment_id", o.paymentId)
                .put("real_fee", String.valueOf(o.realFee)).put("pay_type", "2".equals(r.get("pay_type")) ? "2" : "1");
        if ("2".equals(r.get("pay_type"))) d.put("url", h5Url(s, r, o));
        return d;
    }

    private static String h5Url(GameServer s, GameServer.Req r, Model.Order o) throws Exception {
        return s.baseUrl() + "pay/h5?order_id=" + o.orderId + "&payment_id=" + o.paymentId
                + "&callback=" + URLEncoder.encode(r.get("callback").isEmpty() ? "window.sdk.payResult" : r.get("callback"), "UTF-8");
    }

    /** Marks the order paid: takes the coupon and balance, credits a recharge. */
    static void paid(Model m, Model.Order o) {
        o.status = 1;
        for (Model.Account a : m.accounts.values()) {
            if (!a.ucid.equals(o.ucid)) continue;
            a.balance -= o.balanceUsed;
            for (Model.Coupon c : a.coupons) if (c.id.equals(o.couponId)) c.used = true;
            if ("1".equals(o.productType)) a.balance += Double.parseDouble(o.fee);
        }
        System.out.println("[GameServer] order paid " + o.paymentId + " (" + o.channel + "), notify " + o.notifyUrl + " not called");
    }

    static String yuan(int fen) {
        return Model.money(fen / 100.0);
    }
}
