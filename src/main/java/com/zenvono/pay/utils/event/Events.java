/*
 * Holds the user event posted on EventBus, which carries the UserInfo it was built with;
 * ConfigEvents.UserInfoChangedEvent extends it.
 */
package com.zenvono.pay.utils.event;

import com.zenvono.pay.entity.UserInfo;

/**
 * EventBus 用户事件
 */
public class Events {

    public static class UserEvent {
        private UserInfo userInfo;

        public UserEvent(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }
}
