/*
 * Singleton that passes a successful login to b.a with "default" and true; false is ignored.
 */
package com.zenvono.pay.stats

import com.ss.android.common.d.b

internal object TeaLoginCallback : ((Boolean) -> Unit) {
    override fun invoke(loginSucceed: Boolean) {
        if (loginSucceed) {
            b.a("default", true)
        }
    }
}
