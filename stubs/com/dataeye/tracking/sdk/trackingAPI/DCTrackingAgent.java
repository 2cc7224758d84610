// Stand-in for the DataEye ad-tracking SDK's agent (init and session). It sends nothing: each call
// is recorded in `calls` as [method, argument...].
package com.dataeye.tracking.sdk.trackingAPI;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DCTrackingAgent {
    public static final List<List<Object>> calls = new ArrayList<>();

    public static void initWithAppIdAndChannelId(Context context, String appId, String channelId) {
        calls.add(Arrays.<Object>asList("initWithAppIdAndChannelId", appId, channelId));
    }

    public static void pause(Context context) {
        calls.add(Arrays.<Object>asList("pause"));
    }

    public static void resume(Context context) {
        calls.add(Arrays.<Object>asList("resume"));
    }
}
