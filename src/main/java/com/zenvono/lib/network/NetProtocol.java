package com.zenvono.lib.network;

/**
 * 请求协议：补充公共参数并加签。
 */
public interface NetProtocol {

    /**
     * 添加公共参数
     */
    void create(ParamsMap params);

    /**
     * 添加签名
     */
    void sign(ParamsMap params);
}
