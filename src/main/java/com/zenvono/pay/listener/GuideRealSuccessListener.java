/*
 * Single-method callback for a finished real-name guide, which can be written as a lambda.
 */
package com.zenvono.pay.listener;

/**
 * 实名引导完成（认证成功）
 */
public interface GuideRealSuccessListener {
    void onGuideRealSuccess();
}
