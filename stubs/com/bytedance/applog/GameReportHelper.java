// Stand-in for the ByteDance app-log SDK's game event helper (register, login, purchase, role,
// level). It sends nothing: each call is recorded in `calls` as [method, argument...].
package com.bytedance.applog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameReportHelper {
    public static final List<List<Object>> calls = new ArrayList<>();

    public static void onEventRegister(String method, boolean isSuccess) {
        calls.add(Arrays.<Object>asList("onEventRegister", method, isSuccess));
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        calls.add(Arrays.<Object>asList("onEventLogin", method, isSuccess));
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        calls.add(Arrays.<Object>asList("onEventPurchase", contentType, contentName, contentId, contentNumber,
                paymentChannel, currency, isSuccess, currencyAmount));
    }

    public static void onEventCreateGameRole(String roleId) {
        calls.add(Arrays.<Object>asList("onEventCreateGameRole", roleId));
    }

    public static void onEventUpdateLevel(int level) {
        calls.add(Arrays.<Object>asList("onEventUpdateLevel", level));
    }
}
