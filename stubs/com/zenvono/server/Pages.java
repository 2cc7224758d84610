// Stand-in for the game server (the SDK's HTTP API): its plain GET pages — generated PNG images (img/<name>.png)
// and uploaded avatars, the H5 pay page (pay/h5, which calls the SDK's JS pay callback), web pages.
package com.zenvono.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class Pages {
    static void serve(GameServer s, HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if (path.startsWith("img/")) {
            String name = path.substring(4);
            byte[] up;
            synchronized (s) {
                up = s.model.uploads.get(name);
            }
            if (up != null) GameServer.reply(ex, 200, "image/jpeg", up);
            else GameServer.reply(ex, 200, "image/png", png(48, 48, 0x404040 | (name.hashCode() & 0xbfbfbf)));
        } else if (path.equals("pay/h5") || path.equals("pay/h5/done")) {
            html(ex, payPage(s, path, q));
        } else if (path.startsWith("web/")) {
            html(ex, "<h3>" + path.substring(4) + "</h3><p>本页由本地游戏服务器提供。</p>");
        } else {
            GameServer.reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String payPage(GameServer s, String path, Map<String, String> q) {
        String cb = q.getOrDefault("callback", "window.sdk.payResult").replaceAll("[^\\w.]", "");
        Model.Order o;
        synchronized (s) {
            o = s.model.orders.get(q.getOrDefault("payment_id", ""));
            if (o == null || !o.orderId.equals(q.get("order_id"))) return "<p>订单不存在</p>";
            if (path.endsWith("/done") && "1".equals(q.get("ok")) && o.status == 0) PayApi.paid(s.model, o);
        }
        String back = "pay/h5/done?payment_id=" + o.paymentId + "&order_id=" + o.orderId + "&callback=" + cb;
        if (!path.endsWith("/done"))
            return "<h3>" + o.subject + "</h3><p>应付：¥" + PayApi.yuan(o.realFee) + "</p><a href=\"/" + back
                    + "&ok=1\">确认支付</a> <a href=\"/" + back + "&ok=0\">取消</a>";
        boolean ok = o.status == 1;
        String data = "{\"sn\":\"" + o.orderId + "\",\"fee\":\"" + o.fee + "\"}";
        return "<p>" + (ok ? "支付成功" : "支付已取消") + "</p><script>" + cb + "(" + ok + ",'" + (ok ? "支付成功" : "支付已取消")
                + "','" + data + "');</script>";
    }

    private static void html(HttpExchange ex, String body) throws IOException {
        GameServer.reply(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** A w×h PNG of one solid RGB colour. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream pix = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pix)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream i = new DataOutputStream(ihdr);
        i.writeInt(w);
        i.writeInt(h);
        i.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", pix.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
