package com.zenvono.pay.stats

import com.ss.android.common.d.b

internal object TeaRegisterCallback : ((Boolean) -> Unit) {
    override fun invoke(initSucceed: Boolean) {
        if (initSucceed) {
            b.b("default", true)
        }
    }
}
