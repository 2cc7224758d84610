/*
 * Maps each server operation to a path and sends it through the NetCore singleton, which resolves
 * the path to a full URL. getURL chooses the base: preInitUrl when AppUtil.checkUrl accepts it,
 * otherwise the debug or online base from Constant.URL depending on ZenvoNoPaySDK.isDebugMode.
 * preInitUrl is shared static state read at each resolution, so setting it changes where later
 * requests go. Routers registered by NetCore's constructor keep the URL computed at that time.
 * Every wrapper passes params, config and callback through unchanged; only heartbeat returns the
 * Disposable.
 */
package com.zenvono.pay.net;

import com.zenvono.lib.network.NetConfig;
import com.zenvono.lib.network.NetHelper;
import com.zenvono.lib.network.ParamsMap;
import com.zenvono.lib.network.RequestCallback;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.utils.AppUtil;
import com.valnonix.Constant;


public class ServerApi {
    public static final String TAG = "ServerApi";
    /**
     * Starts as null and is changed only through setPreInitUrl.
     */
    private static String preInitUrl;

    public static String getPreInitUrl() {
        return preInitUrl;
    }

    /**
     * No validation happens here. The value is only checked later, when getURL asks
     * AppUtil.checkUrl, and a rejected value is kept but bypassed in favour of the built-in bases.
     */
    public static void setPreInitUrl(String preInitUrl) {
        ServerApi.preInitUrl = preInitUrl;
    }

    /**
     * Pattern shared by the wrappers below: the relative path has no leading slash and is appended
     * directly to the base in getURL. The Disposable from sendRequest is discarded, so the request
     * cannot be cancelled through this call.
     */
    public static void initSDK(ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        NetCore.getNetCore().sendRequest("api/app/initialize", params, config, callback);
    }

    public static void register(ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        NetCore.getNetCore().sendRequest("api/account/register", params, config, callback);
    }

    public static void getPhoneRegisterSms(ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        NetCore.getNetCore().sendRequest("api/account/mobile/sms_login", params, config, callback);
    }

    public static void getPhoneCodeLogin(ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        NetCore.getNetCore().sendRequest("api/account/mobile/login", params, config, callback);
    }

    public static void generateUsername(ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        NetCore.getNetCore().sendRequest("api/account/username", params, config, callback);
    }

    public static void login(ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        NetCore.getNetCore().sendRequest("api/account/login", params, config, callback);
    }

    public static void smsToken(ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        NetCore.getNetCore().sendRequest("api/account/onekey/sms_token", params, config, callback);
    }

    public static void loginOneKey(ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        NetCore.getNetCore().sendRequest("api/account/onekey/login", params, config, callback);
    }

    /**
     * Path is shared with loginSub further down.
     */
    public static void loginToken(ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        NetCore.getNetCore().sendRequest("api/account/token/login", params, config, callback);
    }

    public static void bindPhoneSms(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/user/sms_bind_phone", params, config, callback);
    }

    public static void phoneBind(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/user/bind_phone", params, config, callback);
    }

    public static void unbindPhoneSms(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/user/sms_unbind_phone", params, config, callback);
    }
    public static void phoneUnBind(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/user/unbind_phone", params, config, callback);
    }


    /**
     * 重置密码
     */
    public static void resetOldPwd(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/user/by_oldpassword_reset", params, config, callback);
    }

    public static void userResetPwdSms(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/user/sms_phone_reset_password", params, config, callback);
    }

    public static void getUserBalance(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/user/balance", params, config, callback);
    }

    /**
     * First of the msa/v4 paths. These resolve against the same base as the api paths, since
     * getURL makes no distinction by prefix.
     */
    public static void getNotices(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("msa/v4/notices", params, config, callback);
    }

    /**
     * Unlike the other wrappers, it returns the Disposable, so the caller can hold it and dispose
     * of the request.
     */
    public static NetHelper.Disposable heartbeat(ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        return NetCore.getNetCore().sendRequest("msa/v4/app/heartbeat", params, config, callback);
    }

    /**
     * Sits under api/account/user, unlike userResetPwdSms and userResetPwd, which sit under
     * api/user. Pick the wrapper by the path the server expects.
     */
    public static void accountResetCode(ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        NetCore.getNetCore().sendRequest("api/account/user/sms_reset_password", params, config, callback);
    }

    public static void accountResetPwd(ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        NetCore.getNetCore().sendRequest("api/account/user/reset_password", params, config, callback);
    }

    public static void userResetPwd(ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        NetCore.getNetCore().sendRequest("api/user/phone_reset_password", params, config, callback);
    }

    /**
     * Adds no fields of its own, so any token must come from params. Nothing here clears local
     * login state.
     */
    public static void logout(ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        NetCore.getNetCore().sendRequest("api/app/logout", params, config, callback);
    }

    public static void getMessages(ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        NetCore.getNetCore().sendRequest("msa/v4/messages", params, config, callback);
    }

    public static void setMessageRed(ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        NetCore.getNetCore().sendRequest("msa/v4/message/read", params, config, callback);
    }

    public static void getCoupons(ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        NetCore.getNetCore().sendRequest("msa/v4/coupons", params, config, callback);
    }

    /**
     * Both list wrappers here sit under api/user and differ only in the final segment, recharge
     * versus consume.
     */
    public static void getRechargeList(ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        NetCore.getNetCore().sendRequest("api/user/recharge", params, config, callback);
    }
    public static void getPayList(ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        NetCore.getNetCore().sendRequest("api/user/consume", params, config, callback);
    }

    public static void userAttest(ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        NetCore.getNetCore().sendRequest("api/user/attest", params, config, callback);
    }

    public static void userSubList(ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        NetCore.getNetCore().sendRequest("api/user_sub/list", params, config, callback);
    }

    public static void newUserSub(ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        NetCore.getNetCore().sendRequest("api/user_sub/new", params, config, callback);
    }

    /**
     * Sends to the same path as loginToken, so the two differ only in the params and config
     * callers pass.
     */
    public static void loginSub(ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        NetCore.getNetCore().sendRequest("api/account/token/login", params, config, callback);
    }

    public static void reportRole(ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        NetCore.getNetCore().sendRequest("api/user/report_role", params, config, callback);
    }

    /**
     * Path ends in order/f/new, while getPayOrder below uses order/new. They are separate
     * endpoints with the same parameter passing.
     */
    public static void getRechargeOrder(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/pay/order/f/new", params, config, callback);
    }

    public static void getPayOrder(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/pay/order/new", params, config, callback);
    }

    /**
     * The flag picks the path: true sends to the wechat request path, false to the nowpay_wechat
     * one; everything else is shared.
     */
    public static void getWeiXinPay(boolean isH5Pay, ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest(isH5Pay ? "api/pay/wechat/request" : "api/pay/nowpay_wechat/request", params, config, callback);
    }

    /**
     * Like getUnionPay and getWeiXinPay, it only picks a path, so any payment fields must already
     * be in params.
     */
    public static void getAliPay(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/pay/alipay/request", params, config, callback);
    }

    public static void getUnionPay(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/pay/unionpay/request", params, config, callback);
    }

    public static void getGameList(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("msa/v4/recommend_game_list", params, config, callback);
    }

    public static void getGifts(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("msa/v4/gifts", params, config, callback);
    }

    public static void drawGift(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("msa/v4/get_gift", params, config, callback);
    }

    /**
     * Uses the v4.2 path, while setMessageRed uses v4. Neither calls the other.
     */
    public static void markMsgRead(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("msa/v4.2/message/read", params, config, callback);
    }

    /**
     * The path differs from getMessages only in the v4.2 segment. What the server does with it
     * depends on the params and the method in the config the caller passes.
     */
    public static void deleteMsg(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("msa/v4.2/messages", params, config, callback);
    }

    public static void loginRecord(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/user/login_list", params, config, callback);
    }

    public static void getOnEvent(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/user/event", params, config, callback);
    }

    public static void getOrderConfig(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/pay/order/config", params, config, callback);
    }

    /**
     * Resolved through getURL like every other call, so if preInitUrl is already set, the preinit
     * request itself goes to that base.
     */
    public static void preInit(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/app/preinit", params, config, callback);
    }

    public static void screenShotConfig(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/screenshot/config", params, config, callback);
    }

    public static void screenShotPost(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/screenshot/post", params, config, callback);
    }

    /**
     * Both hybrid wrappers use a tuanwan path segment, under account for this query and under pay
     * for hybridPay.
     */
    public static void hybridLoginQuery(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/account/tuanwan/login", params, config, callback);
    }

    public static void hybridPay(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/pay/tuanwan/request", params, config, callback);
    }

    public static void appReport(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/app/report", params, config, callback);
    }

    /**
     * Sibling of appReport with a distinct path; both send params as given.
     */
    public static void appReportLog(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/app/report_log", params, config, callback);
    }

    public static void getUserNotice(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/user/notice", params, config, callback);
    }

    /**
     * One of several pay paths. Choosing between getWFTPay, getWeiXinQrcodePay and the others
     * happens in the caller, not here.
     */
    public static void getWFTPay(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/pay/wft", params, config, callback);
    }

    public static void getWeiXinQrcodePay(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/pay/weixin/qrcode", params, config, callback);
    }

    public static void setUserAva(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/user/avatar", params, config, callback);
    }

    public static void visitorlogin(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/account/visitor/login", params, config, callback);
    }

    public static void setNickName(ParamsMap params, NetConfig config, RequestCallback<?> callback){
        NetCore.getNetCore().sendRequest("api/user/nickname", params, config, callback);
    }

    /**
     * Does not use getURL: it ignores preInitUrl and debug mode and joins a fixed upload host with
     * no separator, so relativePath must begin with '/'.
     */
    public static String getUploadUrl(String relativePath) {
        return "http://upload.example" + relativePath;
    }

    /**
     * 根据相对路径获取全路径
     */
    public static String getURL(String relativePath) {
        String url;
        // The pre-init base wins whenever AppUtil.checkUrl accepts it, regardless of debug mode.
        // The log line is written only on this branch.
        if (AppUtil.checkUrl(preInitUrl)) {
            LogUtil.e(TAG, "请求的api：" + preInitUrl + relativePath);
            // No separator is added, so the base must end with '/': base 'B/' plus
            // 'api/app/logout' yields 'B/api/app/logout'.
            url = (preInitUrl + relativePath);
        } else {
            // The fallback picks between two constants by debug mode at call time, so toggling
            // debug mode changes the URLs of later calls.
            url = (ZenvoNoPaySDK.isDebugMode() ? Constant.URL.DEBUG_BASE_URL : Constant.URL.ONLINE_BASE_URL) + relativePath;
        }
        return url;
    }


}
