/*
 * Runs the wrapped callback only on successful registration; false is ignored.
 */
package com.zenvono.pay.stats

class RangersRegisterCallback(private val callback: () -> Unit) : ((Boolean) -> Unit) {
    override fun invoke(registerSucceed: Boolean) {
        if (registerSucceed) {
            callback()
        }
    }
}
