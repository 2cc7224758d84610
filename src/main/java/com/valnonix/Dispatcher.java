/*
 * Implements IDispatcher on top of ZenvoNoPaySDK. init stores the caller's listener and registers
 * a wrapper listener; most SDK callbacks pass through it unchanged, and change-user and logout
 * also hide the float ball. Login and pay both make a server call whose callback decides what the
 * caller hears. All outcomes report through mListener, so init must run before login or pay, and a
 * later init replaces the listener.
 */
package com.valnonix;

import android.app.Activity;

import com.zenvono.lib.network.ParamsMap;
import com.zenvono.lib.network.RequestCallback;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.FusionSDK;
import com.zenvono.pay.FloatBallMgr;
import com.zenvono.pay.api.AFParams;
import com.zenvono.pay.api.IDispatcher;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.net.NetCore;
import com.zenvono.pay.net.ServerApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges ZenvoNoPaySDK callbacks to the caller's listener. Login success is not passed straight
 * through; it is first resolved against the server.
 */
public class Dispatcher implements IDispatcher {
    private static final String TAG = "Dispatcher";
    /**
     * The caller's listener. Every outcome below, including network callbacks, reports through it;
     * it is set only in init.
     */
    private ZenvoNoSDKListener mListener;

    @Override
    public void init(final Activity act, ZenvoNoSDKListener listener) {
        this.mListener = listener;

        // The wrapper captures act, which queryAFUserData later uses to show the float ball after
        // a successful login.
        ZenvoNoPaySDK.getInstance().init(act, new ZenvoNoSDKListener() {
            @Override
            public void onInitSuccess() {
                mListener.onInitSuccess();
            }

            @Override
            public void onInitFailure(String msg) {
                mListener.onInitFailure(msg);
            }

            @Override
            public void onLoginSuccess(String openId, String token) {
                // Only openId is logged here; the token is not.
                LogUtil.e(TAG, "onLoginSuccess,openId=" + openId);
                // The caller is not told of success yet; queryAFUserData reports success or
                // failure once the server answers.
                queryAFUserData(act, openId, token);
            }

            @Override
            public void onLoginFailure(String msg) {
                mListener.onLoginFailure(msg);
            }

            @Override
            public void onLoginCancel() {
                mListener.onLoginCancel();
            }

            @Override
            public void onChangeUser() {
                // The float ball is hidden before the caller hears of the change, the reverse of
                // the show() call after login success.
                FloatBallMgr.getInstance().hide();
                mListener.onChangeUser();
            }

            @Override
            public void onLogout() {
                FloatBallMgr.getInstance().hide();
                mListener.onLogout();
            }

            @Override
            public void onPreventWallowQuery(String msg) {
                mListener.onPreventWallowQuery(msg);
            }

            @Override
            public void onRealNameRegister(String msg) {
                mListener.onRealNameRegister(msg);
            }

            @Override
            public void onPaySuccess(String sdkOrderId) {
                mListener.onPaySuccess(sdkOrderId);
            }

            @Override
            public void onPayFailure(String sdkOrderId) {
                mListener.onPayFailure(sdkOrderId);
            }

            @Override
            public void onPayCancel() {
                mListener.onPayCancel();
            }

            @Override
            public void onPayUnderway(String sdkOrderId) {
                mListener.onPayUnderway(sdkOrderId);
            }
        });
    }

    @Override
    public void login(final Activity act) {
        // The login result arrives through the listener registered in init, not as a return value.
        ZenvoNoPaySDK.getInstance().anfanLogin(act);
    }

    @Override
    public void logout(Activity act) {
        ZenvoNoPaySDK.getInstance().anfanLogout(act);
    }

    @Override
    public void pay(final Activity act, AFParams params) {
        // The order_id from params is sent as payment_id; the reply must carry the order details
        // the pay screen needs.
        ParamsMap paramsMap = ParamsMap.builder(NetCore.NP)
                .put("payment_id", params.get("order_id"))
                .create();

        // Read before the request so that both failure paths can report it. Failures report this
        // id, not the payment id.
        final String cpOrderId = params.get("cp_order_id");

        ServerApi.hybridPay(paramsMap, null, new RequestCallback<String>() {
            @Override
            public void beginOnNetWork() {

            }

            @Override
            public void failedOnError(int errCode, String errMsg) {
                // A network error becomes onPayFailure(cpOrderId); errCode and errMsg are dropped.
                mListener.onPayFailure(cpOrderId);
            }

            @Override
            public void succeedOnResult(String json) {
                try {
                    // Expects a nested data.data object, e.g.
                    // {"data":{"data":{"vorderid":..,"fee":..,"subject":..,"body":..,"notify_url":..}}}.
                    // Any missing key throws JSONException, which the catch turns into a pay
                    // failure.
                    JSONObject jObj = new JSONObject(json)
                            .getJSONObject("data")
                            .getJSONObject("data");

                    // Arguments go in the order vorderid, fee, subject, body; fee stays a string
                    // as received.
                    OrderInfo orderInfo = new OrderInfo(jObj.getString("vorderid"),
                            jObj.getString("fee"),
                            jObj.getString("subject"),
                            jObj.getString("body"));

                    // No success callback is sent from this method; it reports only failures,
                    // always with cpOrderId.
                    ZenvoNoPaySDK.getInstance().anFanPay(act, orderInfo, jObj.getString("notify_url"));

                } catch (JSONException e) {
                    e.printStackTrace();

                    mListener.onPayFailure(cpOrderId);
                }
            }
        });
    }

    @Override
    public void setRoleData(Activity activity, String roleId, String roleName, int roleLevel, String zoneId, String zoneName) {
        ZenvoNoPaySDK.getInstance().setRoleData(activity, roleId, roleName, roleLevel, zoneId, zoneName);
    }

    @Override
    public void changeAccount(Activity activity) {
        ZenvoNoPaySDK.getInstance().changeAccount(activity);
    }

    private void queryAFUserData(final Activity act, final String openId, final String token) {
        // Sends the SDK's openId and token, with forced set to 1, for the server to resolve into a
        // UserInfo.
        ParamsMap paramsMap = ParamsMap.builder(NetCore.NP)
                .put("openid", openId)
                .put("token", token)
                .put("forced", 1)
                .create();

        ServerApi.hybridLoginQuery(paramsMap, null, new RequestCallback<String>() {
            @Override
            public void beginOnNetWork() {

            }

            @Override
            public void failedOnError(int errCode, String errMsg) {
                mListener.onLoginFailure(errMsg);
            }

            @Override
            public void succeedOnResult(String response) {
                try {
                    JSONObject rjo = new JSONObject(response);

                    // getString throws JSONException when "data" is missing, which the catch
                    // reports as a login failure.
                    UserInfo userInfo = UserInfo.newUserInfoWithData(rjo.getString("data"));

                    // A null result (no user in the answer) is reported as a failure with the server's msg.
                    if (null != userInfo) {
                        LogUtil.e(TAG, "User info:" + userInfo.toString());

                        // UserInfo is stored in FusionSDK before the caller is notified, so code
                        // run from onLoginSuccess already sees it.
                        FusionSDK.getInstance().setUserInfo(userInfo);
                        FloatBallMgr.getInstance().show(act);

                        // Forwards the openId and token taken from the server's UserInfo, not the
                        // values the SDK passed to onLoginSuccess.
                        mListener.onLoginSuccess(userInfo.getOpenId(), userInfo.getToken());
                    } else {
                        mListener.onLoginFailure(rjo.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // Any exception here, including one from newUserInfoWithData or show, becomes
                    // onLoginFailure with e.getMessage(), which can be null.
                    mListener.onLoginFailure(e.getMessage());
                }
            }
        });
    }

}
