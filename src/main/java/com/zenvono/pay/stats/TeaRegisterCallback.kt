/*
 * Singleton that passes a successful registration to b.b with "default" and true, as
 * TeaAgentStats.performRegister does; false is ignored.
 */
package com.zenvono.pay.stats

import com.ss.android.common.d.b

internal object TeaRegisterCallback : ((Boolean) -> Unit) {
    override fun invoke(registerSucceed: Boolean) {
        if (registerSucceed) {
            b.b("default", true)
        }
    }
}
