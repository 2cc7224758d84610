/*
 * Connects StatisticsApi to the pay SDK, enabled only when the app ID and app name in HttpUtil are
 * non-empty. initPlatform builds the config with the retailer as channel and an OAID provider,
 * then reports the launch, so it has to run before any other tracking call. Register and payment
 * map to trackEvent and trackPay, resume and pause map to page tracking, and event handles only
 * create_role and role_level_up.
 */
package com.zenvono.pay.stats

import android.content.Context
import android.text.TextUtils
import com.zenvono.pay.entity.OrderInfo
import com.zenvono.pay.entity.UserInfo
import com.zenvono.pay.utils.HttpUtil
import android.app.Activity
import com.milevio.sdk.api.OaidProvider
import com.milevio.sdk.api.StatisticsApi
import com.milevio.sdk.api.StatisticsConfig
import org.json.JSONObject

object KSStats : BaseStats() {
    override var sdkType: String = "快手"
    override var TAG: String = "KSStats"

    override fun parameterSettingOk(): Boolean {
        return !TextUtils.isEmpty(HttpUtil.KuaiShou_AppId) && !TextUtils.isEmpty(HttpUtil.KuaiShou_AppName)
    }

    override fun initPlatform(context: Context) {
        StatisticsApi.init(
            StatisticsConfig.Builder(context).setAppId(HttpUtil.KuaiShou_AppId).setAppName(HttpUtil.KuaiShou_AppName).setChannel(HttpUtil.retailer)
                .setOaidProvider(object : OaidProvider {
                    override fun getOAID(): String? {
                        // Returns HttpUtil.oaid as it is at the moment the library asks, which may
                        // be null.
                        return HttpUtil.oaid
                    }

                }).setDebug(true).build()
        )
        StatisticsApi.trackLaunch()
    }

    override fun performRegister(userInfo: UserInfo) {
        StatisticsApi.trackEvent("register")
    }

    override fun performLogin(userInfo: UserInfo) {

    }

    override fun performPayment(orderInfo: OrderInfo, payType: String) {
        performPayment(orderInfo.generateOrderId, orderInfo.payAmount.toDouble(), payType)
    }

    override fun performPayment(orderId: String, payAmount: Double, payType: String) {
        // Only the amount is sent; orderId and payType are left out.
        StatisticsApi.trackPay(JSONObject().put("amount", payAmount))
    }

    override fun performResume(context: Context) {
        // Contexts that are not an Activity are ignored, so no page event is sent for them.
        if (context is Activity) StatisticsApi.onPageResume(context)
    }

    override fun performPause(context: Context) {
        if (context is Activity) StatisticsApi.onPagePause(context)
    }

    override fun performDestroy(context: Context) {

    }

    override fun event(action: String, parameter: Map<String, String>) {
        when(action){
            "create_role" ->{
                // A missing role_name leaves the key out of the data.
                StatisticsApi.trackEvent(action, JSONObject().put("role_name", parameter["role_name"]))
            }
            "role_level_up" ->{
                // Throws NoSuchElementException when role_level is missing and
                // NumberFormatException when it is not an integer, so "12" sends 12 but "12.5"
                // fails.
                StatisticsApi.trackLevelUp(JSONObject().put("level", parameter.getValue("role_level").toInt()))
            }
        }
    }
}
