/*
 * Groups the event classes posted on EventBus for menu red dots, login payloads, user info
 * changes, closing the personal center and orientation changes. Two of them subclass other events,
 * so subscribers to the parent type receive them too.
 */
package com.zenvono.pay.utils.event;

import com.zenvono.pay.entity.UserInfo;

/**
 * EventBus 配置相关事件
 */
public class ConfigEvents {

    /**
     * 刷新菜单红点（TabActivity 订阅）
     */
    public static class TipEvent {
    }

    /**
     * 菜单红点标志已更新（SDKConfig.updateFrame 发出），是 TipEvent，订阅 TipEvent 的页面也会收到
     */
    public static class MenuTipEvent extends TipEvent {
        private boolean update;

        public MenuTipEvent(boolean update) {
            this.update = update;
        }

    }

    /**
     * 把用户名交回登录/注册页面
     */
    public static class LoginEventPayload {
        private UserInfo userInfo;

        public LoginEventPayload(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }

    /**
     * 用户信息变化（如充值后），是 Events.UserEvent，BaseActivity 订阅的 UserEvent 也会收到
     */
    public static class UserInfoChangedEvent extends Events.UserEvent {
        /**
         * The user info is passed up to Events.UserEvent, so getUserInfo comes from the parent
         * class.
         */
        public UserInfoChangedEvent(UserInfo userInfo) {
            super(userInfo);
        }
    }

    /**
     * 关闭所有个人中心页面
     */
    public static class QuitAllActivityEvent {
    }

    /**
     * 横竖屏切换（WebActivity 订阅）
     */
    public static class ConfigurationChanged {
        private boolean changed;

        public ConfigurationChanged(boolean changed) {
            this.changed = changed;
        }

        public boolean isChanged() {
            return changed;
        }
    }
}
