/*
 * Declares the contract each statistics platform implements: init, register, login, payment,
 * lifecycle and custom events. statsPayment defaults payType to "h5" when it is omitted.
 */
package com.zenvono.pay.stats

import android.content.Context
import com.zenvono.lib.utils.LogUtil
import com.zenvono.pay.entity.OrderInfo
import com.zenvono.pay.entity.UserInfo

interface IDataStats {

    var sdkType: String

    var canBeUsed: Boolean

    var TAG: String

    //初始化平台
    fun initStats(context: Context)

    fun statsRegister(userInfo: UserInfo)

    fun statsLogin(userInfo: UserInfo)

    fun statsPayment(orderId: String, payAmount: Double, payType: String = "h5")

    fun statsPayment(orderInfo: OrderInfo, payType: String)

    /**
     * The lifecycle defaults only log through LogUtil, tagged with the implementing class's simple
     * name.
     */
    fun onDestroy(context: Context) {
        LogUtil.i(javaClass.simpleName, "GameActivity onDestroy")
    }

    fun onPause(context: Context) {
        LogUtil.i(javaClass.simpleName, "GameActivity onPause")
    }

    fun onResume(context: Context) {
        LogUtil.i(javaClass.simpleName, "GameActivity onResume")
    }

    fun onEvent(action: String, parameter: Map<String, String>)
}
