package com.zenvono.pay.stats

import com.zenvono.pay.entity.UserInfo

object StatsUtil {

    /**
     * The account id reported to the channels: the user's ucid, or "" when there is no user.
     */
    @JvmStatic
    fun statisticsUid(userInfo: UserInfo?): String {
        return userInfo?.ucid ?: ""
    }
}
