// Stand-in for the page and session tracker of the analytics core (a Kuaishou-style ad-tracking
// SDK) behind com.milevio.sdk.api.StatisticsApi. It records each call in `calls` as
// "method" or "method:ActivityClassName".
package com.milevio.sdk.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityTracker {
    public static final List<String> calls = new ArrayList<>();

    public static void onPageResume(Activity activity) {
        calls.add("onPageResume:" + activity.getClass().getName());
    }

    public static void onPagePause(Activity activity) {
        calls.add("onPagePause:" + activity.getClass().getName());
    }

    public static void startSession() {
        calls.add("startSession");
    }

    public static void endSession() {
        calls.add("endSession");
    }
}
