/*
 * On success, runs the wrapped callback and logs one message through TeaAgentStats.appReportLog.
 * If the callback or that log throws, it logs a different message instead. False does nothing.
 */
package com.zenvono.pay.stats

class TeaInitCallback(private val callback: () -> Unit) : ((Boolean) -> Unit) {
    override fun invoke(initSucceed: Boolean) {
        if (initSucceed) {
            try {
                callback()
                TeaAgentStats.appReportLog("", "", "调用激活成功", "")
            } catch (e: Exception) {
                TeaAgentStats.appReportLog("", "", "调用激活错误", "")
            }
        }
    }
}
