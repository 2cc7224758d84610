/*
 * Runs the wrapped callback only on successful login; false is ignored.
 */
package com.zenvono.pay.stats

class RangersLoginCallback(private val callback: () -> Unit) : ((Boolean) -> Unit) {
    override fun invoke(loginSucceed: Boolean) {
        if (loginSucceed) {
            callback()
        }
    }
}
