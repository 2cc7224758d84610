// Stand-in for the agent of ByteDance's older app-log SDK ("Tea": init, session, activation). It
// sends nothing: each call is recorded in `calls` as [method, argument...].
package com.ss.android.common.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeaAgent {
    public static final List<List<Object>> calls = new ArrayList<>();
    public static boolean debug;

    public static void init(TeaConfig config) {
        calls.add(Arrays.<Object>asList("init", config.appName, config.channel, config.aid));
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void onResume(Context context) {
        calls.add(Arrays.<Object>asList("onResume"));
    }

    public static void onPause(Context context) {
        calls.add(Arrays.<Object>asList("onPause"));
    }

    public static void activeUser(Context context) {
        calls.add(Arrays.<Object>asList("activeUser"));
    }
}
