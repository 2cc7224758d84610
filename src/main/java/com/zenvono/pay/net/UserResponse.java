/*
 * Base callback for server requests. Subclasses implement succeedOnResponse and receive the data
 * string on success or msg otherwise, and they may override failedOnError, which here only logs.
 * userUnusual is set on every reply whose code is neither 0 nor expiry, and subclasses read it
 * through isUserUnusual inside succeedOnResponse.
 */
package com.zenvono.pay.net;

import android.content.Context;

import com.valnonix.Constant;
import com.zenvono.lib.network.RequestCallback;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的 {code,msg,data}：code 为 0 时把 data 串交给 succeedOnResponse，
 * 其他 code 交 msg；102（凭证过期）走 failedOnError；账号异常（冻结、错误提示）先提示 msg。
 */
public abstract class UserResponse implements RequestCallback<String> {
    private static final String TAG = "UserResponse";

    private final Context context;
    private boolean userUnusual;

    public UserResponse(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 本次返回是否为账号异常（已提示过用户）
     */
    public boolean isUserUnusual() {
        return userUnusual;
    }

    @Override
    public void beginOnNetWork() {
    }

    @Override
    public void succeedOnResult(String result) {
        int code;
        String msg;
        String data;
        try {
            JSONObject obj = new JSONObject(result);
            // getInt throws when code is missing or not numeric, so such a reply counts as
            // unparseable. msg and data become "" when they are absent.
            code = obj.getInt("code");
            msg = obj.optString("msg");
            data = obj.optString("data");
        } catch (JSONException e) {
            LogUtil.e(TAG, "数据解析异常：" + result);
            // An unparseable reply goes to failedOnError with code 200, and succeedOnResponse is
            // not called.
            failedOnError(200, "数据解析异常");
            return;
        }
        if (code == 0) {
            succeedOnResponse(code, data);
        } else if (code == Constant.Code.EXPIRE) {
            failedOnError(code, msg);
        } else {
            userUnusual = code == Constant.Code.ACCOUNTFREEZE || code == Constant.Code.USERSUBFREEZE
                    || code == Constant.Code.ACCOUNT_ERROR_HINT;
            if (userUnusual && context != null) {
                ToastUtil.toastShort(context, msg);
            }
            // For any other code the msg text, not data, is handed over, so subclasses must check
            // code before treating body as data.
            succeedOnResponse(code, msg);
        }
    }

    @Override
    public void failedOnError(int code, String msg) {
        LogUtil.e(TAG, "请求失败：" + code + " " + msg);
    }

    public abstract void succeedOnResponse(int code, String body);
}
