/*
 * Sends analytics through TeaAgent, implementing the BaseStats hooks. It is ready only when both
 * APP_LOG_APPID and APP_LOG_APPNAME are set. It then builds a TeaConfig from them and
 * HttpUtil.retailer, initialises the agent, and calls onResume and activeUser. Register, login and
 * payment go to b. Custom events, and a timestamp on destroy, go to a_2 as JSON. Resume and pause
 * forward lifecycle to TeaAgent.
 */
package com.zenvono.pay.stats

import android.content.Context
import android.text.TextUtils
import com.zenvono.lib.utils.LogUtil
import com.zenvono.pay.entity.OrderInfo
import com.zenvono.pay.entity.UserInfo
import com.zenvono.pay.utils.AppUtil
import com.zenvono.pay.utils.HttpUtil
import com.ss.android.common.applog.TeaAgent
import com.ss.android.common.applog.TeaConfigBuilder
import com.ss.android.common.d.a_2
import com.ss.android.common.d.b
import org.json.JSONObject

object TeaAgentStats : BaseStats() {

    override var TAG = "TeaAgentStats"

    override var sdkType = "TeaAgent"


    override fun parameterSettingOk(): Boolean {
        // Either value null or empty gives false.
        if (TextUtils.isEmpty(HttpUtil.APP_LOG_APPID) || TextUtils.isEmpty(HttpUtil.APP_LOG_APPNAME)) {
            return false
        }
        return true
    }

    override fun initPlatform(context: Context) {
        val config = TeaConfigBuilder.create(context)
                .setAppName(HttpUtil.APP_LOG_APPNAME)
                .setChannel("${HttpUtil.APP_LOG_APPNAME}_${HttpUtil.retailer}")
                .setAid(HttpUtil.APP_LOG_APPID.toInt())
                .createTeaConfig()
        TeaAgent.init(config)
        // Unlike the AppLog version, debug is set after init.
        TeaAgent.setDebug(LogUtil.isLogEnabled())
        TeaAgent.onResume(context)
        TeaAgent.activeUser(context)
    }

    override fun performRegister(userInfo: UserInfo) {
        b.b("default", true)
    }

    override fun performLogin(userInfo: UserInfo) {
        b.a("default", true)
    }

    override fun performPayment(orderInfo: OrderInfo, payType: String) {
        performPayment(orderInfo.generateOrderId, orderInfo.payAmount.toDouble(), payType)
    }

    override fun performPayment(orderId: String, payAmount: Double, payType: String) {
        // The amount goes from Double to Float to Int, truncating: 6.99 becomes 6. Float keeps
        // integers exactly only up to 16777216, so 16777217.0 is reported as 16777216.
        b.a(null, null, orderId, 0, payType, "", true, payAmount.toFloat().toInt())
    }

    override fun performResume(context: Context) {
        TeaAgent.onResume(context)
    }

    override fun performPause(context: Context) {
        TeaAgent.onPause(context)
    }

    override fun performDestroy(context: Context) {
        // The only field is the current time from AppUtil, sent with an empty event name.
        val jsonObject = JSONObject().apply {
            put("time", AppUtil.getCurrentTime())
        }
        a_2.a("", jsonObject)
    }

    override fun event(action: String, parameter: Map<String, String>) {
        // Each map entry becomes a string field, and an empty map sends an empty object.
        val jsonObject = JSONObject()
        parameter.forEach {
            jsonObject.put(it.key, it.value)
        }
        a_2.a(action, jsonObject)
    }

}
