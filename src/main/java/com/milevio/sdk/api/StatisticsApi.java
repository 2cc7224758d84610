/*
 * Static facade over the analytics core. init hands the config to AnalyticsInit and then calls
 * AnalyticsManager.initialize. Every track method and flush forward to
 * AnalyticsManager.getInstance(). Most typed events have an overload without a JSONObject, and
 * that overload passes null as the extra data. Page and session calls go to ActivityTracker
 * instead.
 */
package com.milevio.sdk.api;

import android.app.Activity;
import android.text.TextUtils;

import com.milevio.sdk.core.ActivityTracker;
import com.milevio.sdk.core.AnalyticsInit;
import com.milevio.sdk.core.AnalyticsManager;

import org.json.JSONObject;

public class StatisticsApi {

    /**
     * The configuration reaches AnalyticsInit before AnalyticsManager.initialize runs; keep this
     * order.
     */
    public static void init(StatisticsConfig config) {
        AnalyticsInit.init(config);
        AnalyticsManager.initialize();
    }

    public static void trackLaunch() {
        // The cast pins this call to the trackLaunch(JSONObject) overload.
        AnalyticsManager.getInstance().trackLaunch((JSONObject) null);
    }

    public static void trackLaunch(JSONObject data) {
        AnalyticsManager.getInstance().trackLaunch(data);
    }

    public static void trackLogin() {
        AnalyticsManager.getInstance().trackLogin(null);
    }

    public static void trackLogin(JSONObject data) {
        AnalyticsManager.getInstance().trackLogin(data);
    }

    public static void trackPay() {
        AnalyticsManager.getInstance().trackPay(null);
    }

    public static void trackPay(JSONObject data) {
        AnalyticsManager.getInstance().trackPay(data);
    }

    public static void trackLogout() {
        AnalyticsManager.getInstance().trackLogout(null);
    }

    public static void trackLogout(JSONObject data) {
        AnalyticsManager.getInstance().trackLogout(data);
    }

    public static void trackLevelUp() {
        AnalyticsManager.getInstance().trackLevelUp(null);
    }

    public static void trackLevelUp(JSONObject data) {
        AnalyticsManager.getInstance().trackLevelUp(data);
    }

    /**
     * The double is forwarded with no range check here, so negative, zero or NaN values reach the
     * manager as given.
     */
    public static void trackValue(double value) {
        AnalyticsManager.getInstance().trackValue(value, null);
    }

    public static void trackValue(double value, JSONObject data) {
        AnalyticsManager.getInstance().trackValue(value, data);
    }

    public static void trackAmount(double value) {
        AnalyticsManager.getInstance().trackAmount(value, null);
    }

    public static void trackAmount(double value, JSONObject data) {
        AnalyticsManager.getInstance().trackAmount(value, data);
    }

    public static void trackCount(double value) {
        AnalyticsManager.getInstance().trackCount(value, null);
    }

    public static void trackCount(double value, JSONObject data) {
        AnalyticsManager.getInstance().trackCount(value, data);
    }

    public static void trackDuration(double value) {
        AnalyticsManager.getInstance().trackDuration(value, null);
    }

    public static void trackDuration(double value, JSONObject data) {
        AnalyticsManager.getInstance().trackDuration(value, data);
    }

    public static void trackScore(double value) {
        AnalyticsManager.getInstance().trackScore(value, null);
    }

    public static void trackScore(double value, JSONObject data) {
        AnalyticsManager.getInstance().trackScore(value, data);
    }

    /**
     * Unlike trackEvent(String, JSONObject), this form passes eventName unchecked, so null or
     * empty names reach the manager.
     */
    public static void trackEvent(String eventName) {
        AnalyticsManager.getInstance().trackEvent(eventName);
    }

    public static void trackCode(int code) {
        AnalyticsManager.getInstance().trackCode(code);
    }

    public static void flush() {
        AnalyticsManager.getInstance().flush();
    }

    public static void trackTotal(double value) {
        AnalyticsManager.getInstance().trackTotal(value);
    }

    /**
     * Goes through the two-argument trackEvent with null data, so a null or empty name throws
     * RuntimeException here.
     */
    public static void trackEventDefault(String eventName) {
        trackEvent(eventName, null);
    }

    public static void trackEvent(String eventName, JSONObject data) {
        // TextUtils.isEmpty is true for both null and "", so either one throws before anything is
        // tracked.
        if (TextUtils.isEmpty(eventName)) {
            throw new RuntimeException("eventName should not be empty");
        }

        AnalyticsManager.getInstance().trackEvent(eventName, data);
    }


    /**
     * Page and session calls bypass AnalyticsManager and go straight to ActivityTracker's static
     * methods.
     */
    public static void onPageResume(Activity activity) {
        ActivityTracker.onPageResume(activity);
    }

    public static void onPagePause(Activity activity) {
        ActivityTracker.onPagePause(activity);
    }

    public static void startSession() {
        ActivityTracker.startSession();
    }

    public static void endSession() {
        ActivityTracker.endSession();
    }
}
