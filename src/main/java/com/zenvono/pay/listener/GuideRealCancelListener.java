/*
 * Single-method callback for giving up the real-name guide; it can be written as a lambda.
 */
package com.zenvono.pay.listener;

/**
 * 放弃实名引导
 */
public interface GuideRealCancelListener {
    void onGuideRealCancelListener();
}
