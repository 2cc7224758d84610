package com.zenvono.pay.listener;

/**
 * FusionSDK 保存的实名引导成功监听
 */
public interface GuideRealCancelListener2 extends GuideRealSuccessListener {
}
