/*
 * Adapts the DataFocus analytics library to the BaseStats gate as one shared object. It counts as
 * usable only when a protobuf class can be loaded, and it initialises DataFocus with the app id,
 * retailer and version code. Register, login and payment map onto DataFocus account and payment
 * calls. Before each payment it makes sure DataFocus has an account by replaying the SDK's current
 * user, while resume, pause, destroy and custom events do nothing.
 */
package com.zenvono.pay.stats

import android.content.Context
import com.zenvono.analyze.DataFocus
import com.zenvono.pay.ZenvoNoPaySDK
import com.zenvono.pay.entity.OrderInfo
import com.zenvono.pay.entity.UserInfo
import com.zenvono.pay.net.NetCore
import com.zenvono.pay.utils.HttpUtil

object DataFocusStats : BaseStats() {
    override var TAG = "DataFocusStats"
    override var sdkType = "DataFocus"


    /**
     * Class.forName throws ClassNotFoundException when the protobuf runtime is absent, so
     * initStats leaves canBeUsed false.
     */
    override fun parameterSettingOk(): Boolean {
        return try {
            Class.forName("com.google.protobuf.AnyProto")
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun initPlatform(context: Context) {
        DataFocus.init(context, HttpUtil.appId, HttpUtil.retailer, NetCore.getVersionCode().toString(), "soltenex")
    }


    /**
     * Creates the account and then logs it in, in the same order as the registration branch of
     * reportUserInfo.
     */
    override fun performRegister(userInfo: UserInfo) {
        DataFocus.createAccount(userInfo.ucId, userInfo.openId)
        DataFocus.loginAccount(userInfo.ucId, userInfo.openId)
    }

    override fun performLogin(userInfo: UserInfo) {
        DataFocus.loginAccount(userInfo.ucId, userInfo.openId)
    }

    override fun performPayment(orderInfo: OrderInfo, payType:String) {
        reportUserInfo()
        DataFocus.payment(orderInfo.payAmount, payType, "CNY", orderInfo.generateOrderId)
    }

    /**
     * The amount is sent via Double.toString, e.g. 6.0 becomes "6.0". The channel is the fixed
     * "h5", and payType is not passed on.
     */
    override fun performPayment(orderId: String, payAmount: Double, payType:String) {
        reportUserInfo()
        DataFocus.payment(payAmount.toString(), "h5", "CNY", orderId)
    }

    override fun performResume(context: Context) {

    }

    override fun performPause(context: Context) {

    }

    override fun performDestroy(context: Context) {

    }

    override fun event(action: String, parameter: Map<String, String>) {
    }

    /**
     * Does anything only when DataFocus holds no account. A null current user does nothing,
     * LOGIN_CODE replays a login, and any other actionType is treated as a registration.
     */
    fun reportUserInfo() {
        if (!DataFocus.hasAccountInformation()) {
            val userInfo = ZenvoNoPaySDK.getInstance().userInfo
            userInfo?.let {
                when(it.actionType) {
                    DataStatsUtil.LOGIN_CODE -> {//登录
                        DataFocus.loginAccount(userInfo.ucId, userInfo.openId)
                    }
                    else -> {//注册
                        DataFocus.createAccount(userInfo.ucId, userInfo.openId)
                        DataFocus.loginAccount(userInfo.ucId, userInfo.openId)
                    }
                }
            }
        }
    }
}
