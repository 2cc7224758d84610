/*
 * Per-request HTTP settings. The defaults are POST, a 10 s connect timeout, a 30 s read timeout,
 * caches off and an empty ordered header map. NetHelper treats any method other than GET (compared
 * case-insensitively) as POST.
 */
package com.zenvono.lib.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 单次请求的 HTTP 设置，默认 POST。
 */
public class NetConfig {
    public static final String POST = "POST";
    public static final String GET = "GET";

    private String method = POST;
    private int connectTimeout = 10000;
    private int readTimeout = 30000;
    private boolean useCaches = false;
    /**
     * Insertion order is kept, so headers are set in the order they were added. setHttpHeadMap may
     * pass null, and NetHelper then sends no extra headers.
     */
    private Map<String, String> httpHeadMap = new LinkedHashMap<>();

    public NetConfig() {
    }

    public NetConfig(String method) {
        this.method = method;
    }

    public Map<String, String> getHttpHeadMap() {
        return httpHeadMap;
    }

    public void setHttpHeadMap(Map<String, String> httpHeadMap) {
        this.httpHeadMap = httpHeadMap;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public boolean isUseCaches() {
        return useCaches;
    }

    public void setUseCaches(boolean useCaches) {
        this.useCaches = useCaches;
    }
}
