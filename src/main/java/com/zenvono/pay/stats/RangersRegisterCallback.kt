package com.zenvono.pay.stats

class RangersRegisterCallback(private val callback: () -> Unit) : ((Boolean) -> Unit) {
    override fun invoke(initSucceed: Boolean) {
        if (initSucceed) {
            callback()
        }
    }
}
