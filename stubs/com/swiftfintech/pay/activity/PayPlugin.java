// Stand-in for the SwiftPass (WFT) pay SDK's entry (PayPlugin). No payment is made:
// unifiedH5Pay answers the calling Activity through onActivityResult(REQUEST_CODE,
// RESULT_CANCELED, null) (cancelled), unless a test has called setNextResult("success") (paid)
// or another code (failed), which comes back as the extra "resultCode"; a result set that way is
// used once. The answer is posted to the main thread, like a result that comes back after the
// pay screen closes.
package com.swiftfintech.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.swiftfintech.pay.bean.RequestMsg;

import java.lang.reflect.Method;

public class PayPlugin {

    public static final int REQUEST_CODE = 0x1f;

    private static String sNextResult;

    /** Only tests call this: the resultCode the next unifiedH5Pay answers (null: cancelled). */
    public static synchronized void setNextResult(String resultCode) {
        sNextResult = resultCode;
    }

    private static synchronized String takeNextResult() {
        String result = sNextResult;
        sNextResult = null;
        return result;
    }

    public static void unifiedH5Pay(final Activity activity, RequestMsg msg) {
        String resultCode = takeNextResult();
        final Intent data;
        final int activityResultCode;
        if (resultCode == null) {
            data = null;
            activityResultCode = Activity.RESULT_CANCELED;
        } else {
            data = new Intent();
            data.putExtra("resultCode", resultCode);
            activityResultCode = Activity.RESULT_OK;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, REQUEST_CODE, activityResultCode, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
