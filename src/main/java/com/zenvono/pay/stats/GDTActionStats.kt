/*
 * Reports app start, registration, login and purchase to GDTAction by building one JSONObject per
 * event and passing it to GDTAction.logAction. initPlatform has to run first, since it calls
 * GDTAction.init with the user action set ID and secret key from HttpUtil. The isActivated flag is
 * shared with the GDT callbacks and gates the START_APP logged on resume.
 */
package com.zenvono.pay.stats

import android.content.Context
import android.text.TextUtils
import com.zenvono.pay.ZenvoNoPaySDK
import com.zenvono.pay.entity.OrderInfo
import com.zenvono.pay.entity.UserInfo
import com.zenvono.pay.utils.HttpUtil
import com.qq.gdt.action.GDTAction
import org.json.JSONObject

object GDTActionStats : BaseStats() {

    override var sdkType = "GDTAction"
    override var TAG = "GDTActionStats"

    const val ACCOUNTID = "ACCOUNT_ID"
    const val LOGINACTION = "LOGIN_SDK"
    const val PAYAMOUNT = "PAYAMOUNT"
    const val PAYTYPE = "PAYTYPE"
    const val ORDERID = "ORDERID"

    /**
     * Starts true and is overwritten by GDTInitCallback with its result; GDTPaymentCallback reads
     * it.
     */
    internal var isActivated = true

    /**
     * True only when both the secret key and the user action set ID are non-empty.
     */
    override fun parameterSettingOk(): Boolean {
        return !TextUtils.isEmpty(HttpUtil.Tencent_AppSecretKey) && !TextUtils.isEmpty(HttpUtil.Tencent_UserActionSetID)
    }

    override fun initPlatform(context: Context) {
        GDTAction.init(ZenvoNoPaySDK.getApplication(), HttpUtil.Tencent_UserActionSetID, HttpUtil.Tencent_AppSecretKey)
        val activateAction = JSONObject()
        activateAction.put("audience_type", 0)
        GDTAction.logAction("START_APP", activateAction)
    }

    override fun performRegister(userInfo: UserInfo) {
        val registerAction = JSONObject()
        registerAction.put(ACCOUNTID, StatsUtil.statisticsUid(userInfo))
        GDTAction.logAction("REGISTER", registerAction)
    }

    override fun performLogin(userInfo: UserInfo) {
        val loginAction = JSONObject()
        loginAction.put(ACCOUNTID, StatsUtil.statisticsUid(userInfo))
        GDTAction.logAction(LOGINACTION, loginAction)
    }

    override fun performPayment(orderInfo: OrderInfo, payType: String) {
        // Uses generateOrderId as the order ID and converts payAmount to Double before delegating.
        performPayment(orderInfo.generateOrderId, orderInfo.payAmount.toDouble(), payType)
    }

    override fun performPayment(orderId: String, payAmount: Double, payType: String) {
        val paymentAction = JSONObject()
        paymentAction.put(PAYAMOUNT, payAmount.toString())
        paymentAction.put(PAYTYPE, payType)
        paymentAction.put(ORDERID, orderId)
        // value is the amount times 100, so a payAmount of 6.0 sends 600.0, while PAYAMOUNT
        // carries the unscaled text "6.0".
        paymentAction.put("value", payAmount * 100)
        paymentAction.put("name", "h5 pay goods")
        GDTAction.logAction("PURCHASE", paymentAction)
    }

    override fun performResume(context: Context) {
        // While isActivated is true every resume logs START_APP again; after a false init result
        // nothing is logged here.
        if (isActivated) {
            val resumeAction = JSONObject()
            resumeAction.put("audience_type", 0)
            GDTAction.logAction("START_APP", resumeAction)
        }
    }

    override fun performDestroy(context: Context) {

    }

    override fun performPause(context: Context) {

    }

    override fun event(action: String, parameter: Map<String, String>) {

    }
}
