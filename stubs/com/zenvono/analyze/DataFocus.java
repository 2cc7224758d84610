// Stand-in for the DataFocus analytics service (buried points, accounts, payments). It records what
// it is told: the init values, the current account, the payments, and the buried points while
// buriedPointEnabled is on.
package com.zenvono.analyze;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DataFocus {
    public static boolean buriedPointEnabled;

    public static final List<String> points = new ArrayList<String>();
    public static final List<String[]> payments = new ArrayList<String[]>();
    public static String appId;
    public static String channel;
    public static String versionCode;
    public static String sdkName;
    public static String ucid;
    public static String openId;
    public static boolean newAccount;

    public static void init(Context context, String appId, String channel, String versionCode, String sdkName) {
        DataFocus.appId = appId;
        DataFocus.channel = channel;
        DataFocus.versionCode = versionCode;
        DataFocus.sdkName = sdkName;
    }

    public static void buriedPoint(String event) {
        if (buriedPointEnabled) {
            synchronized (points) {
                points.add(event);
            }
        }
    }

    public static void createAccount(String ucid, String openId) {
        DataFocus.ucid = ucid;
        DataFocus.openId = openId;
        newAccount = true;
    }

    public static void loginAccount(String ucid, String openId) {
        DataFocus.ucid = ucid;
        DataFocus.openId = openId;
    }

    public static boolean hasAccountInformation() {
        return ucid != null && ucid.length() > 0;
    }

    public static void payment(String amount, String payType, String currency, String orderId) {
        synchronized (payments) {
            payments.add(new String[]{amount, payType, currency, orderId});
        }
    }
}
