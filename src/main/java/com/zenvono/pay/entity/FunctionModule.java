/*
 * Holds the function-module configuration that Gson maps from JSON: a menu list and four option
 * groups. Field names match the JSON keys, which is why the nested fields keep snake case such as
 * is_show_fb; renaming them would stop Gson from filling them. Keys absent from the JSON leave
 * object fields null and numbers at 0. toString turns the object back into JSON through Gson.
 */
package com.zenvono.pay.entity;

import com.google.gson.Gson;

import java.util.List;

/**
 * 功能模块配置：个人中心菜单和各项开关。初始化返回的 data 和 assets/del_init.json 结构相同
 */
public class FunctionModule {

    /**
     * Null when the JSON has no menus key, so callers must check before iterating.
     */
    private List<MenusBean> menus;
    /**
     * Null when the JSON has no options key. The getters on the nested groups can only be reached
     * once this is non-null.
     */
    private OptionsBean options;

    public List<MenusBean> getMenus() {
        return menus;
    }

    public OptionsBean getOptions() {
        return options;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call. The transient isTip flags are left out, so the output
        // carries only configuration fields.
        return new Gson().toJson(this);
    }

    public static class MenusBean {
        /**
         * 红点标志，不来自配置
         */
        public transient boolean isTip;
        /**
         * Plain private fields are still filled by Gson through reflection, even though there are
         * no setters.
         */
        private String event;
        private String name;
        /**
         * "1" 模块，"2" 网页
         */
        private String type;
        private String url;
        /**
         * Second-level entries of this menu; null when the menu's JSON has no data array.
         */
        private List<DataBean> data;

        public String getEvent() {
            return event;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * A second-level item with the same keys as a menu but no nested data list. Only event is
         * exposed through a getter.
         */
        public static class DataBean {
            /**
             * Gson neither reads nor writes transient fields, so this flag is always false after
             * parsing and is set only by code.
             */
            public transient boolean isTip;
            private String event;
            private String name;
            private String type;
            private String url;

            public String getEvent() {
                return event;
            }
        }
    }

    public static class OptionsBean {
        /**
         * The four groups are public and named after their JSON keys, so Gson fills them directly.
         * Each one stays null when its key is missing.
         */
        public SdkAccountBean sdk_account;
        public SdkSettingBean sdk_setting;
        public SdkOthersBean sdk_others;
        public SdkSnsBean sdk_sns;

        public SdkAccountBean getSdk_account() {
            return sdk_account;
        }

        public SdkSettingBean getSdk_setting() {
            return sdk_setting;
        }

        public SdkOthersBean getSdk_others() {
            return sdk_others;
        }

        public SdkSnsBean getSdk_sns() {
            return sdk_sns;
        }

        /**
         * 个人中心“我的”页各项是否显示，1 显示
         */
        public static class SdkAccountBean {
            /**
             * A key missing from the JSON leaves its field at 0, the same as an explicit 0.
             */
            public int is_show_fb;
            public int is_show_nickname;
            public int is_show_task;
            public int is_show_vip;
            public int is_show_coupon;
            public int is_show_order;

            /**
             * Only is_show_fb has a getter; the other flags are read through the public fields.
             */
            public int getIs_show_fb() {
                return is_show_fb;
            }
        }

        /**
         * 设置页各项开关，1 开启；allow_sub_num 为可建小号数
         */
        public static class SdkSettingBean {
            /**
             * A missing key gives 0 sub-accounts.
             */
            public int allow_sub_num;
            public int is_use_realname;
            public int is_set_avatar;
            public int is_show_micro_account;
            public int is_show_login_record;
            public int is_use_micro_account;

            public int getAllow_sub_num() {
                return allow_sub_num;
            }

            /**
             * Lets code override the server value after parsing. The change lives only in this
             * object.
             */
            public void setAllow_sub_num(int allow_sub_num) {
                this.allow_sub_num = allow_sub_num;
            }
        }

        /**
         * 实名、绑定手机、支付实名、悬浮球、修改密码、埋点、随机用户名等开关，1 开启；
         * bind_phone_interval 为绑定手机提示间隔（秒）
         */
        public static class SdkOthersBean {
            /**
             * Each feature pairs an is_use_x flag with an is_use_x_force flag, except the bar,
             * bury and rand_name switches, which have no force variant.
             */
            public int is_use_login;
            public int is_use_login_force;
            public int is_use_phone;
            public int is_use_phone_force;
            public int is_use_pay;
            public int is_use_pay_force;
            public int is_use_bar;
            public int is_use_password;
            public int is_use_password_force;
            public int is_use_bury;
            /**
             * Declared long, unlike the int flags around it, and 0 when the key is absent.
             */
            public long bind_phone_interval;
            public int is_use_rand_name;

            public int getIs_use_login() {
                return is_use_login;
            }

            /**
             * Setters exist only for the login and phone flags. The other flags can be changed
             * only through their public fields.
             */
            public void setIs_use_login(int is_use_login) {
                this.is_use_login = is_use_login;
            }

            public int getIs_use_login_force() {
                return is_use_login_force;
            }

            public void setIs_use_login_force(int is_use_login_force) {
                this.is_use_login_force = is_use_login_force;
            }

            public int getIs_use_phone() {
                return is_use_phone;
            }

            public void setIs_use_phone(int is_use_phone) {
                this.is_use_phone = is_use_phone;
            }

            public int getIs_use_phone_force() {
                return is_use_phone_force;
            }

            public void setIs_use_phone_force(int is_use_phone_force) {
                this.is_use_phone_force = is_use_phone_force;
            }

            public int getIs_use_pay() {
                return is_use_pay;
            }

            public int getIs_use_pay_force() {
                return is_use_pay_force;
            }

            public int getIs_use_bar() {
                return is_use_bar;
            }

            public int getIs_use_password() {
                return is_use_password;
            }

            public int getIs_use_password_force() {
                return is_use_password_force;
            }

            public int getIs_use_bury() {
                return is_use_bury;
            }

            public long getBind_phone_interval() {
                return bind_phone_interval;
            }
        }

        /**
         * 玩家社区入口
         */
        public static class SdkSnsBean {
            /**
             * An int flag beside three strings. The title, icon and URL stay null when their keys
             * are absent.
             */
            public int is_show_sns;
            public String sns_title;
            public String sns_icon;
            public String sns_url;

            public int getIs_show_sns() {
                return is_show_sns;
            }

            public String getSns_title() {
                return sns_title;
            }

            public String getSns_icon() {
                return sns_icon;
            }

            public String getSns_url() {
                return sns_url;
            }
        }
    }
}
