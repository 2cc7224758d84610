// Stand-in for the game server (the SDK's HTTP API): a small real HTTP server on 127.0.0.1 that keeps its own
// accounts, tokens, SMS codes, orders, coupons and messages, checks the request sign the way NetCore.NP makes it
// and answers in the {code,msg,data} envelope. Used only by Robolectric runs and tests (org.json from android-all).
package com.zenvono.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameServer {
    /** Answers one API path; returns the envelope's data (null → {}), or throws ApiError. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An error answer: {code, msg, data:{}}. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One decoded request. */
    static class Req {
        final Map<String, String> p;
        final Model.Account user;

        Req(Map<String, String> p, Model.Account user) {
            this.p = p;
            this.user = user;
        }

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(get(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The account of `_token`; refused when the token is unknown. */
        Model.Account user() {
            if (user == null) throw new ApiError(102, "登录已过期，请重新登录");
            return user;
        }
    }

    final String appKey;
    final Model model = new Model(this);
    final Random rnd = new Random();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Object[]> failNext = new HashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private HttpServer http;

    public GameServer(String appKey) {
        this.appKey = appKey;
        AppApi.register(this);
        AccountApi.register(this);
        PayApi.register(this);
        CenterApi.register(this);
    }

    void on(String path, Handler h) {
        routes.put(path, h);
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        System.out.println("[GameServer] listening on " + baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    // ---- test hooks ----

    /** The next request to `path` answers {code, msg}. */
    public synchronized void failNext(String path, int code, String msg) {
        failNext.put(path, new Object[]{code, msg});
    }

    /** The last SMS code sent to `mobile`, or null. */
    public synchronized String lastSmsCode(String mobile) {
        return model.smsCodes.get(mobile);
    }

    /** Decoded params of every request received on `path`, oldest first. */
    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> l = received.get(path);
        return l == null ? new ArrayList<>() : new ArrayList<>(l);
    }

    /** Seeds an account; `password` as the SDK sends it (PasswordEncoder output). Returns its ucid. */
    public synchronized String addAccount(String username, String password, String mobile) {
        Model.Account a = model.newAccount(username, password);
        a.mobile = mobile == null ? "" : mobile;
        return a.ucid;
    }

    public synchronized void addMessage(String username, String title, String content) {
        model.addMessage(model.byName(username), title, content, 2, "");
    }

    public synchronized void addCoupon(String username, String name, double fee) {
        model.byName(username).coupons.add(new Model.Coupon(model.nextId(), name, fee));
    }

    /** A new gift: new to the accounts made before it. */
    public synchronized void addGift(String name, String content) throws Exception {
        model.gifts.add(new JSONObject().put("id", String.valueOf(model.gifts.size() + 1)).put("name", name)
                .put("content", content));
    }

    public synchronized void setBalance(String username, double balance) {
        model.byName(username).balance = balance;
    }

    /** The domain api/app/preinit hands the SDK (this server unless set). */
    public synchronized void setDomain(String url) {
        model.domain = url;
    }

    /** What api/app/initialize answers in data.update (empty object unless set). */
    public synchronized void setUpdate(String updateJson) {
        model.update = updateJson;
    }

    /** Whether api/app/initialize answers data.options (on unless set). */
    public synchronized void setOptions(boolean on) {
        model.options = on;
    }

    /** The login JSON of an account as the server sees it now, or null. */
    public synchronized String userJson(String username) {
        Model.Account a = model.byName(username);
        return a == null ? null : a.toJson(2).toString();
    }

    /** The stored order of `paymentId` (with its status), or null. */
    public synchronized String orderJson(String paymentId) {
        Model.Order o = model.orders.get(paymentId);
        return o == null ? null : o.toJson().toString();
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] body = ex.getRequestBody().readAllBytes();
        String raw = ex.getRequestURI().getRawQuery();
        String form = new String(body, StandardCharsets.UTF_8);
        String all = raw == null ? form : form.isEmpty() ? raw : raw + "&" + form;
        try {
            if (path.matches("(img|pay|web|dl)/.*")) {
                Pages.serve(this, ex, path, decode(split(raw == null ? "" : raw)));
                return;
            }
            reply(ex, 200, "application/json; charset=utf-8", api(path, split(all)).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void reply(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized String api(String path, List<String[]> pairs) {
        Map<String, String> p = decode(pairs);
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(p);
        System.out.println("[GameServer] " + path + " " + p);
        JSONObject env = new JSONObject();
        try {
            if (!signOk(pairs, p)) throw new ApiError(403, "签名错误");
            Handler h = routes.get(path);
            if (h == null) throw new ApiError(404, "接口不存在");
            Object[] f = failNext.remove(path);
            if (f != null) throw new ApiError((Integer) f[0], (String) f[1]);
            Object data = h.handle(new Req(p, model.byToken(p.get("_token"))));
            env.put("code", 0).put("msg", "成功").put("data", data == null ? new JSONObject() : data);
        } catch (ApiError e) {
            env = new JSONObject();
            try {
                env.put("code", e.code).put("msg", e.getMessage()).put("data", new JSONObject());
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "{\"code\":500,\"msg\":\"服务器内部错误\",\"data\":{}}";
        }
        return env.toString();
    }

    /** Raw (still URL-encoded) k=v pairs. */
    static List<String[]> split(String s) {
        List<String[]> l = new ArrayList<>();
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            l.add(i < 0 ? new String[]{kv, ""} : new String[]{kv.substring(0, i), kv.substring(i + 1)});
        }
        return l;
    }

    static Map<String, String> decode(List<String[]> pairs) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String[] kv : pairs) m.put(dec(kv[0]), dec(kv[1]));
        return m;
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** As NetCore.NP.sign: sorted raw pairs "k=v&"..., then "key=" + md5_16(appKey + _timestamp). */
    private boolean signOk(List<String[]> pairs, Map<String, String> p) {
        String sign = p.get("_sign");
        if (sign == null || !p.containsKey("_timestamp")) return false;
        List<String[]> l = new ArrayList<>();
        for (String[] kv : pairs) if (!"_sign".equals(dec(kv[0]))) l.add(kv);
        Collections.sort(l, (a, b) -> a[0].compareTo(b[0]));
        StringBuilder sb = new StringBuilder();
        for (String[] kv : l) sb.append(kv[0]).append('=').append(kv[1]).append('&');
        sb.append("key=").append(md5_16(appKey + p.get("_timestamp")));
        return md5_16(sb.toString()).equals(sign);
    }

    static String md5_16(String s) {
        return md5(s).substring(8, 24);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(rnd.nextInt(10));
        return sb.toString();
    }
}
