/*
 * A per-url hook used by NetHelper. preCall can veto the request, and call builds the NetTask used
 * in place of the default one. call runs only after preCall returns true.
 */
package com.zenvono.lib.router;

import com.zenvono.lib.network.NetConfig;
import com.zenvono.lib.network.NetTask;
import com.zenvono.lib.network.ParamsMap;
import com.zenvono.lib.network.RequestCallback;

public interface RouterFun {

    /**
     * 返回 false 时不发请求
     */
    boolean preCall(String url, ParamsMap params, NetConfig config);

    NetTask call(String url, ParamsMap params, NetConfig config, RequestCallback<?> callback);
}
