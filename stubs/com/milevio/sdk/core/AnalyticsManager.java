// Stand-in for the event manager of the analytics core (a Kuaishou-style ad-tracking SDK) behind
// com.milevio.sdk.api.StatisticsApi. It sends nothing: each call is recorded in `events` as
// [method, argument..., data as text or null]; `config` is the one StatisticsApi.init was given.
package com.milevio.sdk.core;

import com.milevio.sdk.api.StatisticsConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnalyticsManager {
    private static AnalyticsManager instance;

    public final List<List<Object>> events = new ArrayList<>();
    public final StatisticsConfig config;

    private AnalyticsManager(StatisticsConfig config) {
        this.config = config;
    }

    public static void initialize() {
        instance = new AnalyticsManager(AnalyticsInit.config);
    }

    /**
     * Null until initialize() has run.
     */
    public static AnalyticsManager getInstance() {
        return instance;
    }

    private void record(String method, Object... args) {
        List<Object> event = new ArrayList<>(Arrays.asList(args));
        event.add(0, method);
        events.add(event);
    }

    private static String text(JSONObject data) {
        return data == null ? null : data.toString();
    }

    public void trackLaunch(JSONObject data) {
        record("trackLaunch", text(data));
    }

    public void trackLogin(JSONObject data) {
        record("trackLogin", text(data));
    }

    public void trackPay(JSONObject data) {
        record("trackPay", text(data));
    }

    public void trackLogout(JSONObject data) {
        record("trackLogout", text(data));
    }

    public void trackLevelUp(JSONObject data) {
        record("trackLevelUp", text(data));
    }

    public void trackValue(double value, JSONObject data) {
        record("trackValue", value, text(data));
    }

    public void trackAmount(double value, JSONObject data) {
        record("trackAmount", value, text(data));
    }

    public void trackCount(double value, JSONObject data) {
        record("trackCount", value, text(data));
    }

    public void trackDuration(double value, JSONObject data) {
        record("trackDuration", value, text(data));
    }

    public void trackScore(double value, JSONObject data) {
        record("trackScore", value, text(data));
    }

    public void trackEvent(String eventName) {
        record("trackEvent", eventName);
    }

    public void trackEvent(String eventName, JSONObject data) {
        record("trackEvent", eventName, text(data));
    }

    public void trackCode(int code) {
        record("trackCode", code);
    }

    public void flush() {
        record("flush");
    }

    public void trackTotal(double value) {
        record("trackTotal", value);
    }
}
