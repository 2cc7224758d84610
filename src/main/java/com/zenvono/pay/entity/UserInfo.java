/*
 * Holds the logged-in account. newUserInfoWithData builds it from the data JSON of a login-type
 * reply, and the setters later update the token, role, VIP level, nickname and other fields on the
 * same object. Because it is Serializable, every field, including the RoleInfo reference, must
 * also stay Serializable. Parsing fills only the fields that come from JSON and leaves password,
 * status, role, taskNum, cardNum and switchSubId at their defaults.
 */
package com.zenvono.pay.entity;

import android.text.TextUtils;

import com.zenvono.lib.utils.LogUtil;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 登录用户。登录、注册、token 登录和网页登录返回的 data 由 newUserInfoWithData 解析
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TAG = "UserInfo";

    public String ucid;
    public String openId;
    public String username;
    public String mobile;
    public String token;
    /**
     * 平台币余额
     */
    public String balance;
    public String realName;
    public boolean isRealName;
    /**
     * 账号下拉列表中是否为选中项
     */
    public boolean isCheck;
    /**
     * 1 注册，2 登录
     */
    public int actionType;

    private String password;
    private String nickname;
    /**
     * 1 在线，0 下线
     */
    private int status;
    private RoleInfo role;
    private int vipLevel;
    private String taskNum;
    private String cardNum;
    private String idNum;
    private String sub_nickname;
    private String avatar;
    private String switchSubId;

    /**
     * 解析登录返回的 data，没有 ucid 或解析失败时返回 null
     */
    public static UserInfo newUserInfoWithData(String dataJson) {
        // Malformed text makes the JSONObject constructor throw, and any exception here ends in
        // the catch below, which logs and returns null.
        try {
            JSONObject obj = new JSONObject(dataJson);
            UserInfo info = new UserInfo();
            info.ucid = obj.optString("ucid");
            // An empty or missing ucid marks the data as unusable, so null is returned before any
            // other field is read.
            if (TextUtils.isEmpty(info.ucid)) {
                return null;
            }
            info.openId = obj.optString("openid");
            info.token = obj.optString("token");
            info.username = obj.optString("username");
            info.nickname = obj.optString("nickname");
            // A missing balance becomes "0", unlike the other strings, which become "" when their
            // key is absent.
            info.balance = obj.optString("balance", "0");
            // A missing or non-numeric vip gives level 0.
            info.vipLevel = obj.optInt("vip");
            info.mobile = obj.optString("mobile");
            // is_real may arrive as a JSON boolean or as the number 1; either one gives true, and
            // anything else gives false.
            info.isRealName = obj.optBoolean("is_real") || obj.optInt("is_real") == 1;
            info.realName = obj.optString("real_name");
            // card_no fills idNum, not cardNum; cardNum is set only through setCardNum.
            info.idNum = obj.optString("card_no");
            info.sub_nickname = obj.optString("sub_nickname");
            info.avatar = obj.optString("avatar");
            // A missing action_type gives 0, which is neither register nor login.
            info.actionType = obj.optInt("action_type");
            return info;
        } catch (Exception e) {
            LogUtil.e(TAG, "用户数据解析失败：" + dataJson);
            return null;
        }
    }

    /**
     * This is never empty on an object from newUserInfoWithData, because an empty ucid returns
     * null there.
     */
    public String getUcId() {
        return ucid;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public RoleInfo getRole() {
        return role;
    }

    public void setRole(RoleInfo role) {
        this.role = role;
    }

    public String getBalance() {
        return balance;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(String taskNum) {
        this.taskNum = taskNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isRealName() {
        return isRealName;
    }

    /**
     * Overloaded with setRealName(String). The boolean form sets isRealName and the String form
     * sets realName, so the argument type decides which field changes.
     */
    public void setRealName(boolean realName) {
        this.isRealName = realName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getSub_nickname() {
        return sub_nickname;
    }

    public void setSub_nickname(String sub_nickname) {
        this.sub_nickname = sub_nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSwitchSubId() {
        return switchSubId;
    }

    public void setSwitchSubId(String switchSubId) {
        this.switchSubId = switchSubId;
    }

    public int getActionType() {
        return actionType;
    }

    @Override
    public String toString() {
        // token, password, realName and idNum are not part of this text; role is printed through
        // RoleInfo.toString.
        return "UserInfo{ucid=" + ucid + ", openId=" + openId + ", username=" + username + ", mobile=" + mobile
                + ", nickname=" + nickname + ", status=" + status + ", vipLevel=" + vipLevel + ", balance=" + balance
                + ", isRealName=" + isRealName + ", actionType=" + actionType + ", role=" + role + "}";
    }
}
