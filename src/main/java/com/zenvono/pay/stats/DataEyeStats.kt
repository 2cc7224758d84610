/*
 * Forwards the SDK's register, login, payment, custom-event and lifecycle hooks to the DataEye
 * tracking agent by overriding BaseStats members. The platform counts as configured only when
 * HttpUtil.dataEyeAppId is non-empty. Accounts are identified by StatsUtil.statisticsUid, and
 * payments are reported in CNY.
 */
package com.zenvono.pay.stats

import android.content.Context
import android.text.TextUtils
import com.zenvono.pay.ZenvoNoPaySDK
import com.zenvono.pay.entity.OrderInfo
import com.zenvono.pay.entity.UserInfo
import com.zenvono.pay.utils.HttpUtil
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingAgent
import com.dataeye.tracking.sdk.trackingAPI.DCTrackingPoint

object  DataEyeStats:BaseStats(){
    override var TAG: String = "DataEyeStats"

    override var sdkType: String = "DataEye"

    override fun parameterSettingOk(): Boolean = !TextUtils.isEmpty(HttpUtil.dataEyeAppId)

    /**
     * The prefix is joined to HttpUtil.retailer to form the channel id; retailer "abc" gives
     * "DEA_abc".
     */
    const val DATA_EYE_CHANNEL="DEA_"

    override fun initPlatform(context: Context) {
        DCTrackingAgent.initWithAppIdAndChannelId(context, HttpUtil.dataEyeAppId, DATA_EYE_CHANNEL + HttpUtil.retailer)
    }

    override fun performRegister(userInfo: UserInfo) {
        //注册
        DCTrackingPoint.createAccount(StatsUtil.statisticsUid(userInfo))
    }

    override fun performLogin(userInfo: UserInfo) {
        DCTrackingPoint.login(StatsUtil.statisticsUid(userInfo))
    }

    override fun performPayment(orderInfo: OrderInfo, payType: String) {
        //充值成功，参数：账户id, 订单号, 充值金额, 币种, 支付类型
        val userInfo=ZenvoNoPaySDK.getInstance().userInfo
        val keyId=StatsUtil.statisticsUid(userInfo)
        val orderId=orderInfo.generateOrderId
        // The string amount is parsed here; a non-numeric value throws NumberFormatException, and
        // a null one fails at the !! below.
        val payAmount=orderInfo.payAmount?.toDouble()
        DCTrackingPoint.paymentSuccess(keyId,orderId,payAmount!!, "CNY",payType)
    }

    /**
     * This overload is for callers that already have the order id and the numeric amount.
     */
    override fun performPayment(orderId: String, payAmount: Double, payType: String) {
        val userInfo=ZenvoNoPaySDK.getInstance().userInfo
        val keyId=StatsUtil.statisticsUid(userInfo)
        DCTrackingPoint.paymentSuccess(keyId, orderId,payAmount, "CNY",payType)
    }

    override fun event(action: String, parameter: Map<String, String>) {
        // The action name and string map are passed to DataEye unchanged.
        DCTrackingPoint.setEffectPoint(action,parameter)
    }

    /**
     * Nothing needs releasing on destroy for this platform.
     */
    override fun performDestroy(context: Context) {
    }

    /**
     * Pause and resume are forwarded with the caller's context so DataEye can track the session.
     */
    override fun performPause(context: Context) {
        DCTrackingAgent.pause(context)
    }

    override fun performResume(context: Context) {
        DCTrackingAgent.resume(context)
    }
}
