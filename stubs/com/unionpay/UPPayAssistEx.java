// Stand-in for the UnionPay payment control (UPPayAssistEx). No payment is made: startPay answers
// the calling Activity through onActivityResult(10, RESULT_OK, data) with the extra
// "pay_result" = "cancel", unless a test has called setNextResult("success") (paid) or "fail";
// a result set that way is used once. The answer is posted to the main thread, like a result
// that comes back after the payment screen closes.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {

    public static final int REQUEST_CODE = 10;

    private static String sNextResult;

    /** Only tests call this: the pay_result the next startPay answers. */
    public static synchronized void setNextResult(String payResult) {
        sNextResult = payResult;
    }

    private static synchronized String takeNextResult() {
        String result = sNextResult == null ? "cancel" : sNextResult;
        sNextResult = null;
        return result;
    }

    /** Returns 0 when the answer is on its way, -1 when the context is not an Activity. */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        if (!(context instanceof Activity)) {
            return -1;
        }
        final Activity activity = (Activity) context;
        final Intent data = new Intent();
        data.putExtra("pay_result", takeNextResult());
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
        return 0;
    }
}
