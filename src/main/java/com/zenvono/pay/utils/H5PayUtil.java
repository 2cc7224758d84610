/*
 * Opens the H5 payment page in WebActivity for a result under REQUEST_CODE.
 */
package com.zenvono.pay.utils;

import android.app.Activity;
import android.content.Intent;

import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.activity.WebActivity;

/**
 * H5 支付：在 WebActivity 中打开服务端返回的支付页面。
 * 页面通过 sdk.payResult 回传结果，WebActivity 以 101(成功)/102(失败) 结束，
 * 调用方在 onActivityResult(REQUEST_CODE, ...) 中处理。
 */
public class H5PayUtil {

    public static final int REQUEST_CODE = 20;

    public static void startH5Pay(Activity activity, boolean isWeChat, String url) {
        // isWeChat only changes this log text; every channel opens the same WebActivity with the
        // url.
        LogUtil.i("H5PayUtil", (isWeChat ? "微信" : "支付宝/扫码") + "H5支付:" + url);
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra(WebActivity.URL, url);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
