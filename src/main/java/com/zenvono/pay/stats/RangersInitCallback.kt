/*
 * Runs the wrapped callback only on successful init; false is ignored.
 */
package com.zenvono.pay.stats

class RangersInitCallback(private val callback: () -> Unit) : ((Boolean) -> Unit) {
    override fun invoke(initSucceed: Boolean) {
        if (initSucceed) {
            callback()
        }
    }
}
