/*
 * Holds one order's id, pay type and amount. On success it reports them with the same call as
 * TeaAgentStats.performPayment, then logs a success message via appReportLog, or a failure message
 * if either step throws. False reports nothing.
 */
package com.zenvono.pay.stats

import com.ss.android.common.d.b

class TeaPaymentCallback(private val orderId: String,
                         private val payType: String,
                         private val payAmount: Double) : ((Boolean) -> Unit) {
    override fun invoke(paymentSucceed: Boolean) {
        if (paymentSucceed) {
            try {

                // Double to Float to Int truncates, so 12.5 is sent as 12.
                b.a(null, null, orderId, 0, payType, "", true, payAmount.toFloat().toInt())
                TeaAgentStats.appReportLog("", "", "调用支付上报成功", "")
            } catch (e: Exception) {
                TeaAgentStats.appReportLog("", "", "调用支付上报失败", "")
            }
        }
    }
}
