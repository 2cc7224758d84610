/*
 * On a true result logs REGISTER with ACCOUNT_ID from StatsUtil.statisticsUid, the same payload as
 * GDTActionStats.performRegister; a false result logs nothing.
 */
package com.zenvono.pay.stats

import com.zenvono.pay.entity.UserInfo
import com.qq.gdt.action.GDTAction
import org.json.JSONObject

private class GDTRegisterCallback(private val userInfo: UserInfo) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (result) {
            val registerAction = JSONObject()
            registerAction.put("ACCOUNT_ID", StatsUtil.statisticsUid(userInfo))
            GDTAction.logAction("REGISTER", registerAction)
        }
    }
}
