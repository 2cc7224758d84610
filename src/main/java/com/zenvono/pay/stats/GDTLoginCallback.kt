/*
 * On a true result logs LOGIN_SDK with ACCOUNT_ID from StatsUtil.statisticsUid, the same payload
 * as GDTActionStats.performLogin; a false result logs nothing.
 */
package com.zenvono.pay.stats

import com.zenvono.pay.entity.UserInfo
import com.qq.gdt.action.GDTAction
import org.json.JSONObject

private class GDTLoginCallback(private val userInfo: UserInfo) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (result) {
            val loginAction = JSONObject()
            loginAction.put("ACCOUNT_ID", StatsUtil.statisticsUid(userInfo))
            GDTAction.logAction("LOGIN_SDK", loginAction)
        }
    }
}
