package com.zenvono.pay.utils.events;

/**
 * EventBus 横竖屏事件（WebActivity 订阅）
 */
public class ConfigEvents {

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
