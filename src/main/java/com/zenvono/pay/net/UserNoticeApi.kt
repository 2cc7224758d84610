/*
 * Fetches the user's account summary from the server and turns the JSON reply into nine positional
 * values for a caller-supplied callback. requestUserNotice hands the params map to
 * ServerApi.getUserNotice together with a UserNoticeCallback. The reply then arrives in
 * succeedOnResponse or failedOnError, which report the outcome through succ or fail.
 */
package com.zenvono.pay.net

import android.content.Context
import com.zenvono.lib.network.ParamsMap

object UserNoticeApi {

    /**
     * 用户信息返回接口
     */
    fun requestUserNotice(
        context: Context,
        map: ParamsMap,
        succ: (String, String, String, String, Int, String, String, String, String) -> Unit,
        fail: (Int, String) -> Unit
    ) {
        // The same context is passed twice: once kept by the callback and once given to the
        // UserResponse base class.
        ServerApi.getUserNotice(map, null, UserNoticeCallback(succ, fail, context, context))
    }

    class UserNoticeCallback(
        private val succ: (String, String, String, String, Int, String, String, String, String) -> Unit,
        private val fail: (Int, String) -> Unit,
        private val context: Context, responseContext: Context
    ) : UserResponse(responseContext) {
        override fun beginOnNetWork() {
        }

        override fun succeedOnResponse(code: Int, body: String) {
            try {
                // Only code 0 is parsed; any other code reaches fail with a generic message, and
                // the body is ignored.
                if (code == 0) {
                    val jsonObject = org.json.JSONObject(body)
                    // getString and getInt throw JSONException when a key is missing or the wrong
                    // type, so any absent field ends in the catch below.
                    val ucid = jsonObject.getString("ucid") //用户标识
                    val username = jsonObject.getString("username") //用户名称
                    val nickname = jsonObject.getString("nickname") //用户昵称
                    val balance = jsonObject.getString("balance") //我的币
                    val vip = jsonObject.getInt("vip") //VIP等级
                    val task = jsonObject.getString("task") //可领取的任务礼包数
                    val coupon = jsonObject.getString("coupon") //可领取的优惠券数
                    val show_img = jsonObject.getString("show_img") //公告图片
                    val show_url = jsonObject.getString("show_url") //公告跳转链接
                    succ(
                        ucid,
                        username,
                        nickname,
                        balance,
                        vip,
                        task,
                        coupon,
                        show_img,
                        show_url
                    )
                } else {
                    fail(code, "请求服务器异常")
                }
            } catch (e: Exception) {
                // Parse failures are reported with code 1; this catch also covers any exception
                // thrown from inside succ.
                fail(1, "数据解析异常")
            }
        }

        override fun failedOnError(code: Int, message: String?) {
            // A null message becomes an empty string, so fail never receives null.
            fail(code, message ?: "")
        }
    }
}
