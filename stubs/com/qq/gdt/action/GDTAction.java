// Stand-in for Tencent's ad-conversion action SDK (user action reporting). It sends nothing:
// init is recorded in `calls`, and each action in `calls` as [type, data as text].
package com.qq.gdt.action;

import android.app.Application;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GDTAction {
    public static final List<List<Object>> calls = new ArrayList<>();

    public static void init(Application application, String userActionSetId, String secretKey) {
        calls.add(Arrays.<Object>asList("init", userActionSetId, secretKey));
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        calls.add(Arrays.<Object>asList(actionType, actionParam == null ? null : actionParam.toString()));
    }
}
