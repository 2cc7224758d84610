/*
 * Stores the init result in GDTActionStats.isActivated and, when true, logs START_APP with
 * audience_type 0, the same payload initPlatform sends.
 */
package com.zenvono.pay.stats

import com.qq.gdt.action.GDTAction
import org.json.JSONObject

private object GDTInitCallback : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        GDTActionStats.isActivated = result
        if (GDTActionStats.isActivated) {
            val activateAction = JSONObject()
            activateAction.put("audience_type", 0)
            GDTAction.logAction("START_APP", activateAction)
        }
    }
}
