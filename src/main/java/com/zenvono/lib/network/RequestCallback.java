package com.zenvono.lib.network;

/**
 * 请求回调，全部在主线程回调。
 */
public interface RequestCallback<T> {

    /**
     * 请求开始前
     */
    void beginOnNetWork();

    /**
     * 请求成功，result 为服务器返回的原始内容
     */
    void succeedOnResult(T result);

    /**
     * 请求失败：-1 无网络，0 网络异常，200 返回数据为空，其他为 HTTP 状态码
     */
    void failedOnError(int code, String msg);
}
