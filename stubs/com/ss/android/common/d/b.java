// Stand-in for the game event reporter of ByteDance's older app-log SDK ("Tea"), under its short
// name: b(method, ok) is a register, a(method, ok) a login, the eight-argument a(...) a purchase.
// It sends nothing: each call is recorded in `calls` as [event, argument...].
package com.ss.android.common.d;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class b {
    public static final List<List<Object>> calls = new ArrayList<>();

    public static void b(String method, boolean isSuccess) {
        calls.add(Arrays.<Object>asList("register", method, isSuccess));
    }

    public static void a(String method, boolean isSuccess) {
        calls.add(Arrays.<Object>asList("login", method, isSuccess));
    }

    public static void a(String contentType, String contentName, String contentId, int contentNumber,
                         String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        calls.add(Arrays.<Object>asList("purchase", contentType, contentName, contentId, contentNumber,
                paymentChannel, currency, isSuccess, currencyAmount));
    }
}
