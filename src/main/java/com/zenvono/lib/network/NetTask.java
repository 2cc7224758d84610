/*
 * One request: its url, parameters, callback and config, all public and mutable. NetHelper reads
 * them on both a worker thread and the main thread. getParamsString joins the params in map
 * iteration order, which for a ParamsMap is insertion order.
 */
package com.zenvono.lib.network;

import java.util.Map;

/**
 * 一次请求：地址、已签名的参数、回调和 HTTP 设置。
 */
public class NetTask {
    public String url;
    public ParamsMap params;
    public RequestCallback<?> callback;
    public NetConfig config;

    public NetTask(String url, ParamsMap params, RequestCallback<?> callback, NetConfig config) {
        this.url = url;
        this.params = params;
        this.callback = callback;
        this.config = config;
    }

    /**
     * 按签名时的顺序拼成 k=v&k=v。签名时已做过 URL 编码，这里不再编码。
     */
    public String getParamsString() {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                // Keys and values are appended as they are, and a null value becomes empty. For
                // example {a=1, b=null} gives "a=1&b=".
                sb.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return sb.toString();
    }
}
