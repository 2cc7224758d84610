package com.zenvono.pay.login.onekey;

/**
 * 一键登录配置，appId 由初始化返回的 onekey_appid 覆盖
 */
public class OneKeyConfig {
    public static String appId = "";
}
