// Stand-in for the game server (the SDK's HTTP API): account paths — login, register, phone/SMS, token and
// visitor login, password resets, phone bind/unbind, real name, sub-accounts, login records, user info edits.
package com.zenvono.server;

import com.zenvono.server.GameServer.ApiError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;

class AccountApi {
    static void register(GameServer s) {
        Model m = s.model;
        s.on("api/account/username", r -> {
            String name;
            do name = "af" + s.digits(8); while (m.byName(name) != null);
            return new JSONObject().put("username", name);
        });
        s.on("api/account/register", r -> {
            String name = r.get("username");
            if (!name.matches("[A-Za-z0-9_]{6,20}")) throw new ApiError(100, "用户名为6-20位字母或数字");
            if (r.get("password").isEmpty()) throw new ApiError(100, "请输入密码");
            if (m.byName(name) != null) throw new ApiError(100, "用户名已存在");
            return m.login(m.newAccount(name, r.get("password")), r.get("_device_id"), 1);
        });
        s.on("api/account/login", r -> {
            Model.Account a = m.byName(r.get("username"));
            if (a == null) a = m.byMobile(r.get("username"));
            if (a == null || a.password.isEmpty() || !a.password.equals(r.get("password")))
                throw new ApiError(100, "用户名或密码错误");
            return m.login(a, r.get("_device_id"), 2);
        });
        s.on("api/account/mobile/sms_login", r -> {
            m.sendSms(r.get("mobile"));
            return null;
        });
        s.on("api/account/mobile/login", r -> {
            m.checkSms(r.get("mobile"), r.get("code"));
            return mobileLogin(s, r);
        });
        s.on("api/account/token/login", r -> {
            Model.Account a = r.user();
            if (!r.get("user_sub_id").isEmpty()) {
                for (Model.Sub sub : a.subs) if (sub.id.equals(r.get("user_sub_id"))) a.sub = sub;
                if (!a.sub.id.equals(r.get("user_sub_id"))) throw new ApiError(108, "小号不存在");
            } else if (!r.get("username").isEmpty() && !r.get("username").equals(a.username)
                    && !r.get("username").equals(a.mobile)) {
                throw new ApiError(102, "登录已过期，请重新登录");
            }
            return m.login(a, r.get("_device_id"), 2);
        });
        s.on("api/account/visitor/login", r -> {
            String dev = r.get("_device_id");
            if (dev.isEmpty()) throw new ApiError(100, "无法获取设备信息");
            for (Model.Account a : m.accounts.values())
                if (dev.equals(a.deviceId)) return m.login(a, dev, 2);
            Model.Account a = m.newAccount("yk" + s.digits(8), "");
            a.deviceId = dev;
            a.nickname = "游客" + a.ucid;
            return m.login(a, dev, 1);
        });
        s.on("api/account/tuanwan/login", r -> {
            Model.Account a = m.byToken(r.get("token"));
            if (a == null || !a.sub.openid.equals(r.get("openid"))) throw new ApiError(102, "登录已过期，请重新登录");
            return a.toJson(2);
        });
        // password resets
        s.on("api/account/user/sms_reset_password", r -> {
            if (m.byMobile(r.get("mobile")) == null) throw new ApiError(104, "该手机号未注册");
            m.sendSms(r.get("mobile"));
            return null;
        });
        s.on("api/account/user/reset_password", r -> {
            Model.Account a = m.byMobile(r.get("mobile"));
            if (a == null) throw new ApiError(104, "该手机号未注册");
            m.checkSms(r.get("mobile"), r.get("code"));
            a.password = newPassword(r, "password");
            a.token = ""; // saved sessions of this account end
            return new JSONObject().put("username", a.username);
        });
        s.on("api/user/sms_phone_reset_password", r -> {
            m.sendSms(boundMobile(r));
            return null;
        });
        s.on("api/user/phone_reset_password", r -> {
            m.checkSms(boundMobile(r), r.get("code"));
            r.user().password = newPassword(r, "new_password");
            return null;
        });
        s.on("api/user/by_oldpassword_reset", r -> {
            if (!r.user().password.equals(r.get("old_password"))) throw new ApiError(100, "原密码错误");
            r.user().password = newPassword(r, "new_password");
            return null;
        });
        // phone bind
        s.on("api/user/sms_bind_phone", r -> {
            if (!r.user().mobile.isEmpty()) throw new ApiError(107, "账号已绑定手机");
            if (m.byMobile(r.get("mobile")) != null) throw new ApiError(105, "该手机号已绑定其他账号");
            m.sendSms(r.get("mobile"));
            return null;
        });
        s.on("api/user/bind_phone", r -> {
            if (!r.user().mobile.isEmpty()) throw new ApiError(107, "账号已绑定手机");
            if (m.byMobile(r.get("mobile")) != null) throw new ApiError(105, "该手机号已绑定其他账号");
            m.checkSms(r.get("mobile"), r.get("code"));
            r.user().mobile = r.get("mobile");
            return new JSONObject().put("mobile", r.user().mobile);
        });
        s.on("api/user/sms_unbind_phone", r -> {
            m.sendSms(boundMobile(r));
            return null;
        });
        s.on("api/user/unbind_phone", r -> {
            m.checkSms(boundMobile(r), r.get("code"));
            r.user().mobile = "";
            return new JSONObject().put("username", r.user().username).put("text", "解绑成功");
        });
        // user info
        s.on("api/user/attest", r -> {
            if (!r.get("name").matches("[\\u4e00-\\u9fa5·]{2,15}")) throw new ApiError(100, "请输入正确的姓名");
            if (!r.get("card_id").matches("\\d{17}[\\dXx]")) throw new ApiError(100, "请输入正确的身份证号码");
            r.user().realName = r.get("name");
            r.user().idNum = r.get("card_id");
            return new JSONObject().put("is_real", true);
        });
        s.on("api/user/nickname", r -> {
            String nick = r.get("nickname").trim();
            if (nick.isEmpty() || nick.length() > 12) throw new ApiError(100, "昵称长度为1-12个字符");
            r.user().nickname = nick;
            return new JSONObject().put("nickname", nick);
        });
        s.on("api/user/avatar", r -> {
            byte[] img;
            try {
                img = Base64.getMimeDecoder().decode(r.get("avatar"));
            } catch (IllegalArgumentException e) {
                img = new byte[0];
            }
            if (img.length == 0) throw new ApiError(100, "头像上传失败");
            String name = "avatar_" + r.user().ucid + "_" + m.nextId() + ".jpg";
            m.uploads.put(name, img);
            r.user().avatar = s.baseUrl() + "img/" + name;
            return new JSONObject().put("result", true).put("avatar", r.user().avatar);
        });
        s.on("api/user/report_role", r -> {
            if (r.get("role_id").isEmpty() || r.get("zone_id").isEmpty()) throw new ApiError(100, "角色信息不完整");
            r.user(); // signed-in players only
            return null;
        });
        // sub-accounts and login records
        s.on("api/user_sub/list", r -> {
            JSONArray l = new JSONArray();
            for (Model.Sub sub : r.user().subs) l.put(sub.toJson());
            return new JSONObject().put("allow_num", AppApi.ALLOW_SUB_NUM).put("data", l);
        });
        s.on("api/user_sub/new", r -> {
            if (r.user().subs.size() >= AppApi.ALLOW_SUB_NUM) throw new ApiError(100, "小号数量已达上限");
            return m.newSub(r.user()).toJson();
        });
        s.on("api/user/login_list", r -> Model.page(new ArrayList<>(r.user().logins), r.num("page", 1), r.num("count", 8)));
    }

    private static JSONObject mobileLogin(GameServer s, GameServer.Req r) throws Exception {
        Model.Account a = s.model.byMobile(r.get("mobile"));
        if (a != null) return s.model.login(a, r.get("_device_id"), 2);
        String name;
        do name = "m" + s.digits(9); while (s.model.byName(name) != null);
        a = s.model.newAccount(name, "");
        a.mobile = r.get("mobile");
        return s.model.login(a, r.get("_device_id"), 1);
    }

    private static String boundMobile(GameServer.Req r) {
        if (r.user().mobile.isEmpty()) throw new ApiError(100, "账号未绑定手机");
        return r.user().mobile;
    }

    private static String newPassword(GameServer.Req r, String key) {
        if (r.get(key).isEmpty()) throw new ApiError(100, "请输入新密码");
        return r.get(key);
    }
}
