// Stand-in for the Alipay app payment SDK (PayTask). No payment is made: payV2 answers the result
// map the Alipay SDK returns (keys resultStatus, result, memo) with "6001" (the user cancelled),
// unless a test has called setNextResult("9000") (paid) or another status such as "8000"
// (pending); a status set that way is used once.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String sNextStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Only tests call this: the status the next payV2 answers. */
    public static synchronized void setNextResult(String resultStatus) {
        sNextStatus = resultStatus;
    }

    private static synchronized String takeNextStatus() {
        String status = sNextStatus == null ? "6001" : sNextStatus;
        sNextStatus = null;
        return status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = takeNextStatus();
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        if ("9000".equals(status)) {
            result.put("result", orderInfo);
            result.put("memo", "");
        } else if ("8000".equals(status)) {
            result.put("result", orderInfo);
            result.put("memo", "正在处理中");
        } else {
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }
}
