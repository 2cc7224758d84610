// Stand-in for the custom event reporter of ByteDance's older app-log SDK ("Tea"), under its short
// name: a(event, params). It sends nothing: each call is recorded in `calls` as [event, params as text].
package com.ss.android.common.d;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class a_2 {
    public static final List<List<Object>> calls = new ArrayList<>();

    public static void a(String event, JSONObject params) {
        calls.add(Arrays.<Object>asList(event, params == null ? null : params.toString()));
    }
}
