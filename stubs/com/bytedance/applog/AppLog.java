// Stand-in for the ByteDance app-log SDK's entry class (init, user id, custom events). It sends
// nothing: each call is recorded in `calls` as [method, argument...]; the OAID observer is kept.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppLog {
    public static final List<List<Object>> calls = new ArrayList<>();
    public static InitConfig initConfig;
    public static IOaidObserver oaidObserver;
    public static boolean logEnabled;

    /**
     * Told when the SDK has loaded an OAID.
     */
    public interface IOaidObserver {
        void onOaidLoaded(String oaid);
    }

    public static void setEnableLog(boolean enable) {
        logEnabled = enable;
    }

    public static void init(Context context, InitConfig config) {
        initConfig = config;
        calls.add(Arrays.<Object>asList("init", config.aid, config.channel));
    }

    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
    }

    public static void setUserUniqueID(String id) {
        calls.add(Arrays.<Object>asList("setUserUniqueID", id));
    }

    public static void onEventV3(String event, JSONObject params) {
        calls.add(Arrays.<Object>asList("onEventV3", event, params == null ? null : params.toString()));
    }
}
