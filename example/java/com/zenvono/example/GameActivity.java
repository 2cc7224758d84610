/*
 * A one-screen host game built without a layout file: a vertical column of buttons, each wired to
 * one SDK call, sits above a scrolling text log. The activity passes itself as the listener at
 * init, so every SDK callback lands in one of its overrides. Each override goes through log(),
 * which feeds both the public list that tests read and the on-screen view. The level field is
 * shared by Set role and Level up, so each role report carries the current level. The statistics
 * lifecycle calls follow this activity's own resume, pause and destroy.
 */
package com.zenvono.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvono.pay.FusionSDK;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.stats.DataStatsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The example game: the host's part only. Each button calls one of FusionSDK's public calls, and
 * every ZenvoNoSDKListener callback is appended to the log shown under the buttons.
 */
public class GameActivity extends Activity implements ZenvoNoSDKListener {

    /**
     * Public so a test can count the callbacks heard and wait until the count grows. Entries keep
     * their arrival order.
     */
    public final List<String> log = new ArrayList<>();
    private TextView logView;
    /**
     * Starts at 1. Set role reports it unchanged, and each Level up increments it before
     * reporting, so the first Level up sends 2 with the label "Lv2".
     */
    private int level = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // This button has to be pressed before the others. The activity is both the context and
        // the listener that receives every callback below.
        addButton(root, "Init", () -> FusionSDK.getInstance().init(this, this));
        addButton(root, "Login", () -> FusionSDK.getInstance().anfanLogin(this));
        // Each press builds a new order id from "cp" followed by the current millisecond clock, so
        // repeated payments do not reuse an id.
        addButton(root, "Pay", () -> FusionSDK.getInstance().anFanPay(this,
                new OrderInfo("cp" + System.currentTimeMillis(), "6.00", "60元宝", "60 gold"), "http://127.0.0.1/notify"));
        addButton(root, "Set role", () -> FusionSDK.getInstance().setRoleData(this, "r100", "勇者", level, "z1", "一区"));
        // ++level runs before the label is built, because arguments are evaluated left to right,
        // so the level and "Lv" + level always agree.
        addButton(root, "Level up", () -> FusionSDK.getInstance().roleUpgrade(this, ++level, "Lv" + level));
        addButton(root, "Event", () -> {
            Map<String, String> params = new HashMap<>();
            params.put("stage", "1");
            FusionSDK.getInstance().onEvent(this, "finish_stage", params);
        });
        addButton(root, "Change account", () -> FusionSDK.getInstance().changeAccount(this));
        addButton(root, "Logout", () -> FusionSDK.getInstance().anfanLogout(this));
        logView = new TextView(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(logView);
        root.addView(scroll);
        // The log view sits below all eight buttons inside a scroll view, so a long log stays
        // reachable.
        setContentView(root);
    }

    // the statistics channels follow the game's own screen
    @Override
    protected void onResume() {
        super.onResume();
        // Called after super here and before super in onPause and onDestroy, so the statistics
        // calls sit inside the activity's own lifecycle.
        DataStatsUtil.onResume(this);
    }

    @Override
    protected void onPause() {
        DataStatsUtil.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        DataStatsUtil.onDestroy(this);
        super.onDestroy();
    }

    private void addButton(LinearLayout root, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        // The label is also stored as the tag, so a button can be found by its text.
        button.setTag(text);
        button.setOnClickListener(v -> action.run());
        root.addView(button);
    }

    /**
     * Relies on onCreate having created logView. Every line goes to the list, the screen and
     * standard output with a "[game]" prefix.
     */
    private void log(String line) {
        log.add(line);
        logView.append(line + "\n");
        System.out.println("[game] " + line);
    }

    @Override
    public void onInitSuccess() {
        log("onInitSuccess");
    }

    @Override
    public void onInitFailure(String msg) {
        log("onInitFailure " + msg);
    }

    @Override
    public void onLoginSuccess(String openId, String token) {
        log("onLoginSuccess " + openId + " " + token);
    }

    @Override
    public void onLoginFailure(String msg) {
        log("onLoginFailure " + msg);
    }

    @Override
    public void onLoginCancel() {
        log("onLoginCancel");
    }

    @Override
    public void onChangeUser() {
        log("onChangeUser");
    }

    @Override
    public void onLogout() {
        log("onLogout");
    }

    @Override
    public void onPreventWallowQuery(String msg) {
        log("onPreventWallowQuery " + msg);
    }

    @Override
    public void onRealNameRegister(String msg) {
        log("onRealNameRegister " + msg);
    }

    @Override
    public void onPaySuccess(String orderId) {
        log("onPaySuccess " + orderId);
    }

    @Override
    public void onPayFailure(String orderId) {
        log("onPayFailure " + orderId);
    }

    @Override
    public void onPayCancel() {
        log("onPayCancel");
    }

    @Override
    public void onPayUnderway(String orderId) {
        log("onPayUnderway " + orderId);
    }
}
