/*
 * Connects the library under com.gism to the pay SDK's statistics hooks, enabled only when the app
 * ID and app name in HttpUtil are non-empty. Setup is deferred: initPlatform queues a callback on
 * OtherApplication.callbacks, then calls HookUtil.makeApplication with OtherApplication's class
 * name, and the library calls in that callback run only when it is invoked with an Application.
 * Register, payment and destroy forward to the library; login, resume, pause and events do
 * nothing.
 */
package com.zenvono.pay.stats

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.zenvono.lib.utils.LogUtil
import com.zenvono.pay.ZenvoNoPaySDK
import com.zenvono.pay.HookUtil
import com.zenvono.pay.OtherApplication
import com.zenvono.pay.entity.OrderInfo
import com.zenvono.pay.entity.UserInfo
import com.zenvono.pay.utils.HttpUtil
import com.gism.a.b_2
import com.gism.a.c
import com.gism.a.d

object HuiChuanStats : BaseStats() {
    override var sdkType: String = "UC汇川"
    override var TAG: String = "HuiChuanStats"

    override fun parameterSettingOk(): Boolean {
        return !TextUtils.isEmpty(HttpUtil.HuiChuan_AppId) && !TextUtils.isEmpty(HttpUtil.HuiChuan_AppName)
    }

    override fun initPlatform(context: Context) {
        OtherApplication.callbacks.add(object : OtherApplication.ApplicationCallback {
            override fun call(application: Application) {
                if(LogUtil.isLogEnabled()){
                    d.a()
                }
                // Takes the application from ZenvoNoPaySDK rather than the callback's own
                // argument, and passes the app ID, app name and retailer from HttpUtil.
                d.a(b_2.a(ZenvoNoPaySDK.getApplication()).a(HttpUtil.HuiChuan_AppId).b(HttpUtil.HuiChuan_AppName)
                    .c(HttpUtil.retailer).a())
                d.c()
            }
        })
        HookUtil.makeApplication(context, OtherApplication::class.java.name)
    }

    override fun performRegister(userInfo: UserInfo) {
        d.a(c.a().a(true).a("northwind").b())
    }

    override fun performLogin(userInfo: UserInfo) {

    }

    override fun performPayment(orderInfo: OrderInfo, payType: String) {
        // Passes orderInfo.orderId, but the Double overload ignores the order ID and pay type and
        // sends only the amount, narrowed to Float.
        performPayment(orderInfo.orderId, orderInfo.payAmount.toDouble(), payType)
    }

    override fun performPayment(orderId: String, payAmount: Double, payType: String) {
        d.a(c.b().a(true).a(payAmount.toFloat()).b())
    }

    override fun performResume(context: Context) {

    }

    override fun performPause(context: Context) {

    }

    override fun performDestroy(context: Context) {
        d.b()
    }

    override fun event(action: String, parameter: Map<String, String>) {

    }

}
