/*
 * A static registry keyed by the exact full url string. Registering the same url again replaces
 * the earlier route. lookup does no prefix or pattern matching, so a url with an extra query
 * string finds nothing.
 */
package com.zenvono.lib.router;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 地址到请求生成函数的路由表。
 */
public class Router {
    private static final Map<String, Router> ROUTERS = new ConcurrentHashMap<>();

    private final String url;
    private final RouterFun fun;

    public Router(String url, RouterFun fun) {
        this.url = url;
        this.fun = fun;
    }

    public static void registerRouter(Router router) {
        ROUTERS.put(router.getUrl(), router);
    }

    /**
     * 按完整地址查找路由，没有则返回 null
     */
    public static Router lookup(String url) {
        // ConcurrentHashMap rejects null keys, so null is checked first.
        return url == null ? null : ROUTERS.get(url);
    }

    public String getUrl() {
        return url;
    }

    public RouterFun getFun() {
        return fun;
    }
}
