/*
 * Runs the wrapped callback only on successful payment; false is ignored.
 */
package com.zenvono.pay.stats

class RangersPaymentCallback(private val callback: () -> Unit) : ((Boolean) -> Unit) {
    override fun invoke(paymentSucceed: Boolean) {
        if (paymentSucceed) {
            callback()
        }
    }
}
