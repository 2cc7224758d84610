package com.zenvono.pay.stats

import com.ss.android.common.d.b

internal object TeaLoginCallback : ((Boolean) -> Unit) {
    override fun invoke(initSucceed: Boolean) {
        if (initSucceed) {
            b.a("default", true)
        }
    }
}
