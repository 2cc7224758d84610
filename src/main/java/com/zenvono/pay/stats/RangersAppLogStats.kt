/*
 * Sends analytics to the AppLog SDK, implementing the BaseStats hooks. It reports ready only when
 * HttpUtil.APP_LOG_APPID is set, and initialises AppLog with that id and HttpUtil.retailer as the
 * channel. Register, login, payment, role creation and level-up events go through
 * GameReportHelper, and any other action is sent as a JSON event through AppLog.onEventV3. Login
 * also binds the user's ucid as AppLog's unique id. Resume, pause and destroy do nothing, and the
 * object keeps no state of its own beyond TAG and sdkType.
 */
package com.zenvono.pay.stats

import android.content.Context
import android.text.TextUtils
import com.zenvono.lib.utils.LogUtil
import com.zenvono.pay.entity.OrderInfo
import com.zenvono.pay.entity.UserInfo
import com.zenvono.pay.utils.HttpUtil
import com.bytedance.applog.AppLog
import com.bytedance.applog.GameReportHelper
import com.bytedance.applog.InitConfig
import org.json.JSONObject

object RangersAppLogStats : BaseStats() {

    override var TAG = "RangersAppLogStats"

    override var sdkType = ""

    /**
     * TextUtils.isEmpty treats null and "" alike, so either value gives false; nothing else is
     * checked.
     */
    override fun parameterSettingOk(): Boolean {
        if (TextUtils.isEmpty(HttpUtil.APP_LOG_APPID)) {
            return false
        }
        return true
    }


    override fun initPlatform(context: Context) {
        var initConfig = InitConfig(HttpUtil.APP_LOG_APPID, HttpUtil.retailer)
        initConfig.setUriConfig(0)
        initConfig.setEnablePlay(true)

        // Logging is switched on or off before init, following LogUtil.
        AppLog.setEnableLog(LogUtil.isLogEnabled())
        AppLog.init(context, initConfig)
        // The observer only reads the stored OAID; the loaded value is not used
        AppLog.setOaidObserver { HttpUtil.oaid }

    }

    override fun performRegister(userInfo: UserInfo) {
        GameReportHelper.onEventRegister("soltenex", true)
    }

    override fun performLogin(userInfo: UserInfo) {
        GameReportHelper.onEventLogin("soltenex", true)
        // The login event is sent before the unique id is set.
        AppLog.setUserUniqueID(userInfo.ucid)
    }

    override fun performPayment(orderInfo: OrderInfo, payType: String) {
        // Delegates to the amount-based overload, widening payAmount to Double.
        performPayment(orderInfo.generateOrderId, orderInfo.payAmount.toDouble(), payType)
    }

    override fun performPayment(orderId: String, payAmount: Double, payType: String) {
        // Of the arguments, only payType and the amount reach the report. toInt truncates toward
        // zero, so 6.99 is reported as 6.
        GameReportHelper.onEventPurchase("", "", "", 1, payType, "", true, payAmount.toInt())
    }

    override fun performResume(context: Context) {

    }

    override fun performPause(context: Context) {

    }

    override fun performDestroy(context: Context) {

    }

    override fun event(action: String, parameter: Map<String, String>) {

        when (action) {
            "create_role" -> {
                // get returns null when role_id is absent, and that null is passed on as is.
                GameReportHelper.onEventCreateGameRole(parameter.get("role_id"))
            }
            "role_level_up" -> {
                // getValue throws NoSuchElementException when role_level is missing, and toInt
                // throws NumberFormatException for values such as "1.5".
                GameReportHelper.onEventUpdateLevel(parameter.getValue("role_level").toInt())
            }
            else -> {
                // Every entry is copied as a string value, and an empty map sends an empty JSON
                // object under the action name.
                val jsonObject = JSONObject()
                parameter.forEach {
                    jsonObject.put(it.key, it.value)
                }
                AppLog.onEventV3(action, jsonObject)

            }
        }

    }

}
