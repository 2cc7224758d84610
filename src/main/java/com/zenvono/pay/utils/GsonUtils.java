/*
 * Parses JSON into a given class using one shared Gson instance, which is thread-safe.
 */
package com.zenvono.pay.utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * JSON 转实体，空串返回 null
     */
    public static <T> T GsonToBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
