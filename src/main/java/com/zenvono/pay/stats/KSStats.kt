package com.zenvono.pay.stats

import android.content.Context
import android.text.TextUtils
import com.zenvono.pay.entity.OrderInfo
import com.zenvono.pay.entity.UserInfo
import com.zenvono.pay.utils.HttpUtil
import com.milevio.sdk.api.a_2
import com.milevio.sdk.api.b
import com.milevio.sdk.api.c

object KSStats : BaseStats() {
    override var sdkType: String = "快手"
    override var TAG: String = "KSStats"

    override fun parameterSettingOk(): Boolean {
        return !TextUtils.isEmpty(HttpUtil.KuaiShou_AppId) && !TextUtils.isEmpty(HttpUtil.KuaiShou_AppName)
    }

    override fun initPlatform(context: Context) {
        b.a(
            c.a_2.a(context).a(HttpUtil.KuaiShou_AppId).b(HttpUtil.KuaiShou_AppName).c(HttpUtil.retailer)
                .a(object : a_2 {
                    // Reads HttpUtil.oaid on each call, so a value set after init is still
                    // returned; null is allowed.
                    override fun getOAID(): String? {
                        return HttpUtil.oaid
                    }

                }).a(true).a()
        )
        b.a()
    }

    override fun performRegister(userInfo: UserInfo) {
        b.b()
    }

    override fun performLogin(userInfo: UserInfo) {

    }

    override fun performPayment(orderInfo: OrderInfo, payType: String) {
        // Passes generateOrderId, though only payAmount is forwarded below.
        performPayment(orderInfo.generateOrderId, orderInfo.payAmount.toDouble(), payType)
    }

    override fun performPayment(orderId: String, payAmount: Double, payType: String) {
        b.a(payAmount)
    }

    override fun performResume(context: Context) {
        b.g()
    }

    override fun performPause(context: Context) {
        b.h()
    }

    override fun performDestroy(context: Context) {

    }

    override fun event(action: String, parameter: Map<String, String>) {
        // Actions other than these two are ignored.
        when(action){
            "create_role" ->{
                // A missing role_name passes null.
                b.a(parameter["role_name"])
            }
            "role_level_up" ->{
                // A missing role_level throws NoSuchElementException; a non-integer value throws
                // NumberFormatException.
                b.a(parameter.getValue("role_level").toInt())
            }
        }
    }
}
