/*
 * Contract an implementation meets to handle the SDK's account, payment and role-report calls,
 * each given the calling Activity. init also receives the listener that gets the results.
 */
package com.zenvono.pay.api;

import android.app.Activity;

import com.zenvono.pay.inter.ZenvoNoSDKListener;

/**
 * FusionSDK 把初始化、登录、注销、支付、角色上报、切换账号交给它
 */
public interface IDispatcher {

    void init(Activity activity, ZenvoNoSDKListener listener);

    void login(Activity activity);

    void logout(Activity activity);

    void pay(Activity activity, AFParams params);

    void setRoleData(Activity activity, String roleId, String roleName, int roleLevel, String zoneId, String zoneName);

    void changeAccount(Activity activity);
}
