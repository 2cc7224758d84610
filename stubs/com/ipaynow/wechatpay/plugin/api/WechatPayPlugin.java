// Stand-in for the ipaynow WeChat pay plugin (WechatPayPlugin). No payment is made: pay answers the
// Activity given to setCallResultActivity through onActivityResult(0, RESULT_OK, data) with the
// extras respCode = "02" (cancelled), errorCode and respMsg, unless a test has called
// setNextResult("00") (paid), "01" or "03" (failed); a code set that way is used once. The answer
// is posted to the main thread, like a result that comes back after the WeChat screen closes.
package com.ipaynow.wechatpay.plugin.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class WechatPayPlugin {

    public static final int REQUEST_CODE = 0;

    private static final WechatPayPlugin INSTANCE = new WechatPayPlugin();
    private static String sNextRespCode;

    private Context context;
    private Activity callResultActivity;
    private boolean showConfirmDialog = true;

    public static WechatPayPlugin getInstance() {
        return INSTANCE;
    }

    /** Only tests call this: the respCode the next pay answers. */
    public static synchronized void setNextResult(String respCode) {
        sNextRespCode = respCode;
    }

    private static synchronized String takeNextRespCode() {
        String code = sNextRespCode == null ? "02" : sNextRespCode;
        sNextRespCode = null;
        return code;
    }

    public WechatPayPlugin init(Context context) {
        this.context = context;
        return this;
    }

    public WechatPayPlugin setCallResultActivity(Activity activity) {
        this.callResultActivity = activity;
        return this;
    }

    public WechatPayPlugin setShowConfirmDialog(boolean show) {
        this.showConfirmDialog = show;
        return this;
    }

    public void pay(String payData) {
        final Activity activity = callResultActivity;
        if (activity == null) {
            return;
        }
        String respCode = takeNextRespCode();
        final Intent data = new Intent();
        data.putExtra("respCode", respCode);
        if ("00".equals(respCode)) {
            data.putExtra("errorCode", "");
            data.putExtra("respMsg", "支付成功");
        } else if ("02".equals(respCode)) {
            data.putExtra("errorCode", "");
            data.putExtra("respMsg", "用户取消支付");
        } else {
            data.putExtra("errorCode", "PE" + respCode);
            data.putExtra("respMsg", "支付失败");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
