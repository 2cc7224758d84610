/*
 * Wraps third-party statistics adapters behind one gate. Each public stats or lifecycle call
 * passes through judge with canBeUsed, so the subclass's perform hook runs only after initStats
 * has found the parameters set. Any exception a hook throws is caught and logged instead of
 * reaching the caller. initStats must run first: until it does, or if parameterSettingOk returns
 * false, every call is skipped. Separately, the appReport helpers post to the server through
 * ServerApi and turn the reply into boolean flags for the caller's lambda.
 */
package com.zenvono.pay.stats

import android.content.Context
import com.zenvono.lib.network.ParamsMap
import com.zenvono.lib.network.RequestCallback
import com.zenvono.lib.utils.LogUtil
import com.zenvono.pay.entity.OrderInfo
import com.zenvono.pay.entity.UserInfo
import com.zenvono.pay.net.NetCore
import com.zenvono.pay.net.ServerApi
import org.json.JSONException
import org.json.JSONObject

/**
 * 统计SDK父类，封装了统计的入口和控制。子类需要实现继承下来的方法。
 *
 *
 * **param canBeUsed 参数表示当前统计SDK是否被使用.
 * 在初始化的时候会进行第一次赋值。子类统计可以根据自己的烦琐情况来决定是否能够使用（即根据 {@link #parameterSettingOk()} 的返回是否为true）**
 *
 * 这个统计SDK的策略是，如果有一个SDK连接的话，则接口都会被调用。前提是要调用初始化方法。
 */
abstract class BaseStats : IDataStats {

    /**
     * Set to true only inside initStats, and only when parameterSettingOk returns true. Nothing in
     * this class sets it back to false, so a failing initPlatform still leaves later calls
     * enabled.
     */
    override var canBeUsed = false
    /**
     * Makes initStats run once. The flag is set before the parameter check, so a second call is
     * ignored even when the first one found the parameters missing.
     */
    private var initialized = false

    /**
     * Sends the same request as appReportV2 but passes only the first flag (is_report) to the
     * callback and drops payment_active.
     */
    protected fun appReport(media:Int, event:Int, appId:String, success: (Boolean) -> Unit) {
        appReportV2(media, event, appId, { isReport, _ -> success(isReport) })
    }

    /**
     * Sends media, event and appid, and answers with two flags. Network errors and unparseable
     * replies both give (true, false), so reporting stays on by default. A parsed reply gives true
     * only for a field equal to 1, e.g. {"data":{"is_report":1}} gives (true, false).
     */
    protected fun appReportV2(media:Int, event:Int, appId:String, success: (Boolean, Boolean) -> Unit) {
        ServerApi.appReport(ParamsMap.builder(NetCore.NP)
                .put("media", media)
                .put("event", event)
                .put("appid", appId)
                .create(),
                null,
                object : RequestCallback<String> {
                    override fun beginOnNetWork() {

                    }

                    override fun failedOnError(errCode: Int, errMsg: String?) {
                       success(true, false)
                    }

                    override fun succeedOnResult(response: String?) {
                        try {
                            val json = JSONObject(response)
                            // getJSONObject throws when data is absent, and so does the JSONObject
                            // constructor on a null or malformed response; both land in the catch
                            // below.
                            val data = json.getJSONObject("data")
                            // optInt turns a missing or non-numeric flag into 0, which counts as
                            // false.
                            val isReport = data.optInt("is_report", 0)
                            val paymentActive = data.optInt("payment_active", 0)
                            success(isReport == 1, paymentActive == 1)
                        } catch (e: Exception) {
                            success(true, false)
                        }
                    }
                })
    }

    /**
     * Fire-and-forget log upload: every callback method is empty, so the caller never learns
     * whether it succeeded.
     */
    internal fun appReportLog(cate:String, event:String, content:String, label:String) {
        ServerApi.appReportLog(ParamsMap.builder(NetCore.NP)
                .put("cate", cate)
                .put("event", event)
                .put("content", content)
                .put("label", label)
                .create(),
                null, object : RequestCallback<String> {
            override fun beginOnNetWork() {
            }

            override fun failedOnError(errCode: Int, errMsg: String?) {
            }

            override fun succeedOnResult(response: String?) {
            }

        })
    }


    /**
     * Each wrapper below follows one pattern: judge skips the call unless canBeUsed is true, the
     * abstract hook runs inside try, and the success log is written only if the hook returned
     * without throwing.
     */
    override fun statsLogin(userInfo: UserInfo) {
        judge(canBeUsed, {
            try {
                performLogin(userInfo)
                LogUtil.e(TAG, sdkType + " sdk 登录行为:" + userInfo.ucid + " ,actionType:" + userInfo.actionType + " 上报执行")
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.e(TAG, sdkType + " sdk 登录行为:" + userInfo.ucid + " ,actionType:" + userInfo.actionType + " 上报失败")
            }
        })

    }

    override fun statsRegister(userInfo: UserInfo) {
        judge(canBeUsed, {
            try {
                performRegister(userInfo)
                LogUtil.e(TAG, sdkType + " sdk 注册行为:" + userInfo.ucid + " ,actionType:" + userInfo.actionType + " 上报执行")
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.e(TAG, sdkType + "} sdk 注册行为:" + userInfo.ucid + " ,actionType:" + userInfo.actionType + " 上报失败")
            }
        })

    }

    override fun statsPayment(orderInfo: OrderInfo, payType: String) {
        judge(canBeUsed, {
            try {
                performPayment(orderInfo, payType)
                LogUtil.e(TAG, sdkType + " sdk 上报充值订单号:" + orderInfo.generateOrderId + " 执行")
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.e(TAG, sdkType + " sdk 上报充值订单号:" + orderInfo.generateOrderId + " 失败")
            }
        })

    }

    override fun statsPayment(orderId: String, payAmount: Double, payType: String) {
        judge(canBeUsed, {
            try {
                performPayment(orderId, payAmount, payType)
                LogUtil.e(TAG, sdkType + " sdk 上报充值订单号:" + orderId + " 执行")
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.e(TAG, sdkType + " sdk 上报充值订单号:" + orderId + " 失败")
            }
        })

    }

    /**
     * The single parameter check here decides canBeUsed for the object's lifetime, and
     * initPlatform is reached only when that check passed.
     */
    override fun initStats(context: Context) {
        if (!initialized) {
            initialized = true
            val parameterSettingOk = parameterSettingOk()
            if (parameterSettingOk) {
                canBeUsed = true
            } else {
                LogUtil.e(TAG, sdkType + " sdk missing parameter")
            }

            // If initPlatform throws, the exception is only logged and canBeUsed stays true, so
            // later hooks still run.
            judge(canBeUsed, {
                try {
                    initPlatform(context)
                    LogUtil.e(TAG, sdkType + " sdk 初始化执行")
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogUtil.e(TAG, sdkType + " sdk 初始化失败")
                }
            })
        }


    }

    /**
     * The inherited onResume runs first and is not gated by canBeUsed; only performResume is.
     */
    override fun onResume(context: Context) {
        super.onResume(context)
        judge(canBeUsed, {
            try {
                performResume(context)
                LogUtil.e(TAG, sdkType + "  onResume 执行")

            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.e(TAG, sdkType + "  onResume 异常")
            }
        })

    }

    override fun onPause(context: Context) {
        super.onPause(context)
        judge(canBeUsed, {
            try {
                performPause(context)
                LogUtil.e(TAG, sdkType + "  onPause 执行")

            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.e(TAG, sdkType + "  onPause 异常")
            }
        })

    }

    override fun onDestroy(context: Context) {
        super.onDestroy(context)
        judge(canBeUsed, {
            try {
                performDestroy(context)
                LogUtil.e(TAG, sdkType + "  onDestroy 执行")

            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.e(TAG, sdkType + " onDestroy 异常")
            }
        })

    }

    override fun onEvent(action: String, parameter: Map<String, String>) {
        judge(canBeUsed, {
            try {
                event(action, parameter)
                LogUtil.e(TAG, sdkType + " sdk 上传自定义事件:" + action + " 执行")
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.e(TAG, sdkType + " sdk 上传自定义事件:" + action + " 异常")
            }
        })

    }

    /**
     * 问题参数是否配置完毕。
     * 子类实现
     */
    abstract fun parameterSettingOk(): Boolean

    /**
     * 只有在参数配置完毕才会被调用。
     */
    @Throws(JSONException::class)
    abstract fun initPlatform(context: Context)

    /**
     * 封装事件上报的接口
     * 只有在canBeUsed的时候才会被调用。
     */
    @Throws(JSONException::class)
    abstract fun event(action: String, parameter: Map<String, String>)

    @Throws(JSONException::class)
    abstract fun performLogin(userInfo: UserInfo)

    @Throws(JSONException::class)
    abstract fun performRegister(userInfo: UserInfo)

    abstract fun performPayment(orderInfo: OrderInfo, payType: String)

    /**
     * @param orderId mark id
     * @param payAmount 金额单位（元）
     */
    abstract fun performPayment(orderId: String, payAmount: Double, payType: String)

    @Throws(JSONException::class)
    abstract fun performResume(context: Context)

    abstract fun performPause(context: Context)

    @Throws(JSONException::class)
    abstract fun performDestroy(context: Context)

}
