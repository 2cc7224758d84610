/*
 * Callback contract through which the game hears each SDK outcome. Pay success, failure and
 * underway carry the order id, and init and login failures carry an error message.
 */
package com.zenvono.pay.inter;

/**
 * SDK 回调：初始化、登录、切换账号、注销、防沉迷、实名、支付
 */
public interface ZenvoNoSDKListener {

    void onInitSuccess();

    void onInitFailure(String errorMsg);

    void onLoginSuccess(String openId, String token);

    void onLoginFailure(String errorMsg);

    void onLoginCancel();

    void onChangeUser();

    void onLogout();

    void onPreventWallowQuery(String message);

    void onRealNameRegister(String message);

    void onPaySuccess(String orderId);

    void onPayFailure(String orderId);

    void onPayCancel();

    void onPayUnderway(String orderId);
}
