/*
 * Logs PURCHASE only when result is true, with the same fields GDTActionStats.performPayment
 * builds. The second flag, together with GDTActionStats.isActivated, decides whether START_APP is
 * logged first.
 */
package com.zenvono.pay.stats

import com.qq.gdt.action.GDTAction
import org.json.JSONObject

private class GDTPaymentCallback(private val amount: Double, private val payType: String, private val orderId: String) : (Boolean, Boolean) -> Unit {
    override fun invoke(result: Boolean, isPayActivated: Boolean) {
        if (result) {
            //若第一次激活失败而支付成功了，做一个补救的激活动作
            if (!GDTActionStats.isActivated && isPayActivated) {
                val activateAction = JSONObject()
                activateAction.put("audience_type", 0)
                GDTAction.logAction("START_APP", activateAction)
            }
            val paymentAction = JSONObject()
            paymentAction.put("PAYAMOUNT", amount.toString())
            paymentAction.put("PAYTYPE", payType)
            paymentAction.put("ORDERID", orderId)
            // The amount is scaled by 100, so an amount of 12.5 gives 1250.0.
            paymentAction.put("value", amount * 100)
            paymentAction.put("name", "h5 pay goods")
            GDTAction.logAction("PURCHASE", paymentAction)
        }
    }
}
