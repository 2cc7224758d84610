// Stand-in for the DataEye ad-tracking SDK's event points (account, login, payment, custom
// events). It sends nothing: each call is recorded in `calls` as [method, argument...].
package com.dataeye.tracking.sdk.trackingAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DCTrackingPoint {
    public static final List<List<Object>> calls = new ArrayList<>();

    public static void createAccount(String accountId) {
        calls.add(Arrays.<Object>asList("createAccount", accountId));
    }

    public static void login(String accountId) {
        calls.add(Arrays.<Object>asList("login", accountId));
    }

    public static void paymentSuccess(String accountId, String orderId, double amount, String currency, String payType) {
        calls.add(Arrays.<Object>asList("paymentSuccess", accountId, orderId, amount, currency, payType));
    }

    public static void setEffectPoint(String pointId, Map<String, String> values) {
        calls.add(Arrays.<Object>asList("setEffectPoint", pointId, new HashMap<>(values)));
    }
}
