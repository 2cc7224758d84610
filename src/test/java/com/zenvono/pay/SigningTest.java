package com.zenvono.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zenvono.lib.network.ParamsMap;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.net.NetCore;
import com.zenvono.pay.utils.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class SigningTest {

    private static String md5Short(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d)).substring(8, 24);
    }

    @Test
    public void signCoversTheSortedEncodedPairsAndTheAppKey() throws Exception {
        HttpUtil.appkey = "example-app-key";
        FusionSDK.getInstance(); // made first, as it sets the log switch from the device
        LogUtil.setLogEnabled(true);
        ParamsMap p = ParamsMap.builder(NetCore.NP).put("subject", " 60元宝 x*y~ ").put("_token", "mine").create();
        LogUtil.setLogEnabled(false);
        // values are trimmed and encoded once, the caller's token is kept, the common params are added
        assertEquals("60%E5%85%83%E5%AE%9D%20x%2Ay~", p.get("subject"));
        assertEquals("mine", p.get("_token"));
        assertEquals("md5_16", p.get("_sign_type"));
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("_sign")) {
                s.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        s.append("key=").append(md5Short("example-app-key" + p.get("_timestamp")));
        assertEquals(md5Short(s.toString()), p.get("_sign"));
        // the log, when a game turns it on, holds neither the token nor the key-derived value
        String key = md5Short("example-app-key" + p.get("_timestamp"));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("mine") || item.msg.contains(key));
        }
    }
}
