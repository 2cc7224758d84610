/*
 * Groups the constants the SDK shares: relative request paths, request parameter keys, response
 * keys, result codes, and a few flags and timings. All nested classes only hold values except URL.
 * URL picks debug and online base addresses once, during class initialization, by looking up
 * CommonString.AF in a lazily built map.
 */
package com.valnonix;

import java.util.HashMap;

public final class Constant {

    public static class CommonInt {
        /**
         * Two distinct int kinds, 0 and 1; code that compares a kind must use these exact values.
         */
        public static final int PAY_GOODS = 0;
        public static final int RECHARGE = 1;
        /**
         * 3 * 60 * 60 * 1000 = 10,800,000 ms, three hours, which fits easily in an int.
         */
        public static final int THREE_HOUR = 3 * 60 * 60 * 1000;
        /**
         * 5 * 60 * 60 * 1000 = 18,000,000 ms, five hours.
         */
        public static final int FIVE_HOUR = 5 * 60 * 60 * 1000;
    }

    public static class CommonString {
        /**
         * URL uses AF's value as the map key for its base addresses, so changing it changes which
         * entry getUrlBean returns. A value with no entry makes getUrlBean return null. Reading
         * debugUrl from that null then throws during URL's static initialization, so URL fails to
         * initialize.
         */
        public static final String AF = "zenvono";
        /**
         * SW's value is also a urlMap key; setting AF to this value would select that entry
         * instead.
         */
        public static final String SW = "shunwan";
        public static final String TJ = "tjgame";
        public static final String AF_PACKAGE_NAME = "com.game.alarm";
        public static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";
        public static final String WEI_XIN_PACKAGE_NAME = "com.tencent.mm";
        public static final String FENGWAN_PAGER_NAME = "com.zenvono.platform";
        /**
         * A String, not an int, so compare it with equals.
         */
        public static final String H5_PAY_TYPE = "2";
        public static final String H5_PAY_JS = "window.sdk.payResult";

    }

    public static class URL {
        /**
         * Static initializers run in textual order. This field must stay above DEBUG_BASE_URL and
         * ONLINE_BASE_URL, or they would read it while it is still null.
         */
        static UrlBean urlBean = UrlBean.getUrlBean(CommonString.AF);

        /**
         * Assigned from a field rather than a literal, so these are not compile-time constants.
         * Reading them triggers URL's class initialization instead of being inlined.
         */
        public static final String DEBUG_BASE_URL = urlBean.debugUrl;

        public static final String ONLINE_BASE_URL = urlBean.onlineUrl;

        /**
         * A literal, so it is a compile-time constant; reading it does not initialize URL.
         */
        public static final String COMMON_FILE_URL = "http://files.example";

        static class UrlBean {
            /**
             * Built on the first getUrlBean call and never cleared. URL's static initializer calls
             * getUrlBean, and the JVM runs that once per class loader.
             */
            private static HashMap<String, UrlBean> urlMap;
            String debugUrl;
            String onlineUrl;

            /**
             * Returns the entry for type, or null when absent. Keys are exact and case-sensitive.
             * For example, getUrlBean(CommonString.AF) yields the first entry, while a key
             * differing only in letter case yields null.
             */
            static UrlBean getUrlBean(String type) {
                if (null == urlMap) {
                    urlMap = new HashMap<>();
                    // Each UrlBean takes (debugUrl, onlineUrl) in constructor order; swapping the
                    // arguments would swap DEBUG_BASE_URL and ONLINE_BASE_URL.
                    urlMap.put(CommonString.AF, new UrlBean("https://test-a.example/",
                            "https://api-a.example/"));
                    // Only the AF and SW keys come from CommonString constants; every other key
                    // below is an inline literal.
                    urlMap.put(CommonString.SW, new UrlBean("http://api-b.example/",
                            "http://api-b.example/"));
                    urlMap.put("tigame", new UrlBean("http://api-c.example/",
                            "http://api-c.example/"));
                    urlMap.put("ttgame", new UrlBean("https://api-d.example/",
                            "https://api-d.example/"));
                    urlMap.put("soltenex", new UrlBean("https://api-e.example/",
                            "https://api-e.example/"));
                    urlMap.put("anfengnologo", new UrlBean("https://api-f.example/",
                            "https://test-a.example/"));
                    urlMap.put("zhuayou", new UrlBean("https://api-g.example/",
                            "https://api-g.example/"));
                    urlMap.put("zhangxin", new UrlBean("https://api-h.example/",
                            "https://api-h.example/"));
                }
                // HashMap.get returns null for an unknown or null type rather than throwing.
                return urlMap.get(type);
            }

            UrlBean(String debugUrl, String onlineUrl) {
                this.debugUrl = debugUrl;
                this.onlineUrl = onlineUrl;
            }
        }
    }

    public static class Action {
        /**
         * Action values are request paths relative to a base address; changing a value changes the
         * endpoint every user of that name reaches.
         */
        public static final String INITIALIZE = "api/app/initialize";

        public static final String PRE_INIT = "api/app/preinit";

        public static final String SDK_HEARTBEAT = "msa/v4/app/heartbeat";

        /**
         * The ACCOUNT_RESET_* paths sit under api/account, while USER_RESET_* further down sit
         * under api/user; they are separate endpoints.
         */
        public static final String ACCOUNT_RESET_PWD = "api/account/user/reset_password";
        public static final String ACCOUNT_RESET_CODE = "api/account/user/sms_reset_password";
        public static final String SMS_PHONE_REGISTER = "api/account/mobile/sms_login"; // 手机验证码注册登录
        public static final String STATISTICS_API = "api/user/event"; // 统计api
        public static final String LOGIN = "api/account/login"; // 登录
        public static final String LOGOUT = "api/app/logout"; // 退出
        public static final String REGISTER = "api/account/register"; // 注册
        public static final String PAY_ORDER = "api/pay/order/new"; // 下订单
        public static final String ALI_PAY = "api/pay/alipay/request"; // 阿里支付
        public static final String WEI_XIN_PAY = "api/pay/wechat/request"; // 微信支付
        public static final String UNION_PAY = "api/pay/unionpay/request"; // 银联支付
        public static final String NOW_WEI_XIN_PAY = "api/pay/nowpay_wechat/request";
        public static final String UPLOAD_DATA = "/api/upload/data";
        public static final String SCREENSHOT_POST = "api/screenshot/post"; // 发布动态接口
        public static final String SCREENSHOT_CONFIG = "api/screenshot/config"; // 动态截图业务配置接口
        public static final String ORDER_CONFIG = "api/pay/order/config"; // 获取类型配置接口
        public static final String RECHARGE_ORDER = "api/pay/order/f/new"; // 代金币充值
        public static final String PAY_ACTION = "api/pay/tuanwan/request"; // 三方支付
        public static final String AF_USER_QUERY_ACTION = "api/account/tuanwan/login"; // 三方登录查询
        /**
         * Same path as USERSUBSWITCH; both names reach one endpoint.
         */
        public static final String LOGIN_TOKEN = "api/account/token/login"; // 小号体系
        public static final String USER_BALANCE = "api/user/balance"; // 账户余额
        public static final String COUPONS = "msa/v4/coupons";// 获取可用代金券信息接口（平台）
        public static final String LOGIN_RECORD = "api/user/login_list"; // 登录记录
        public static final String PHONE_BIND_SMS = "api/user/sms_bind_phone"; // 手机绑定验证码接口(用户)
        public static final String PHONE_BIND = "api/user/bind_phone"; // 手机绑定(用户)
        public static final String USER_RESET_CODE = "api/user/sms_phone_reset_password"; // 重置密码验证码接口(用户)
        public static final String USER_RESET_PWD = "api/user/phone_reset_password"; // 重置密码(手机)
        public static final String PHONE_UNBIND_SMS = "api/user/sms_unbind_phone"; // 手机解绑验证码接口(用户)
        public static final String PHONE_UNBIND = "api/user/unbind_phone"; // 手机解绑(用户)
        public static final String RESET_OLDPWD = "api/user/by_oldpassword_reset"; //根据原密码修改密码
        public static final String CONSUME = "api/user/consume"; // 消费
        public static final String RECHARGE = "api/user/recharge"; // 充值
        public static final String REPORTROLE = "api/user/report_role"; // 上报角色信息
        public static final String ATTEST = "api/user/attest"; // 防沉迷（游客）
        public static final String USERSUBLIST = "api/user_sub/list"; // 小号列表
        public static final String USERSUBSWITCH = "api/account/token/login"; // 切换小号
        public static final String NEWUSERSUB = "api/user_sub/new"; // 新建小号
        public static final String USERNAME = "api/account/username";// 当前用户名
        public static final String LOGIN_PHONE_CODE = "api/account/mobile/login";//手机验证码登录
        public static final String LOGIN_PHONE = "api/account/onekey/login";//手机号登录
        public static final String SMS_TOKEN = "api/account/onekey/sms_token";//获取短信token
        public static final String GAME_LIST = "msa/v4/recommend_game_list";//推荐游戏
        public static final String MESSAGES = "msa/v4/messages";//消息列表
        public static final String NOTICES = "msa/v4/notices";//公告列表
        /**
         * Differs from MESSAGES only in the v4.2 version segment. MARK_MSG_READ and MESSAGE_RED
         * differ in the same way.
         */
        public static final String DELETE_MSG = "msa/v4.2/messages";//删除消息
        public static final String GIFTS = "msa/v4/gifts";//礼包列表
        public static final String DRAW_GIFT = "msa/v4/get_gift";//领取礼包
        public static final String MESSAGE_RED = "msa/v4/message/read";//消息已读
        public static final String MARK_MSG_READ = "msa/v4.2/message/read"; //标记消息已读
    }

    public static class Parameter {
        /**
         * Each value is a literal key placed into requests, so renaming a value changes what every
         * request using that constant sends.
         */
        public static final String VCID = "vcid";

        public static final String OS = "_os";
        public static final String APPID = "_appid";

        public static final String DEVICE_ID = "_device_id";
        public static final String DEVICE_INFO = "device_info";
        public static final String DEVICE_NAME = "device_name";
        public static final String DEVICE_PLATFORM = "device_platform";
        public static final String DEVICE_APPS = "device_apps";
        public static final String VERSION = "_version";
        public static final String APP_VERSION = "_app_version";
        public static final String IMEI = "_imei";
        public static final String TIMESTAMP = "_timestamp";
        public static final String TOKEN = "_token";
        public static final String RID = "_rid";
        public static final String SIGN = "_sign";
        public static final String SIGN_TYPE = "_sign_type";
        /**
         * _TYPE is "_type" and TYPE is "type"; they are different keys.
         */
        public static final String _TYPE = "_type";
        public static final String CODE = "code";
        public static final String BODY = "body";
        public static final String TITLE = "title";
        public static final String FEE = "fee";

        /**
         * _ID is the plain key "id", without a leading underscore, unlike _TYPE.
         */
        public static final String _ID = "id";
        public static final String WEIXIN = "weixin";
        public static final String YYB_QQ = "yyb_qq";
        public static final String YYB_WEIXIN = "yyb_weixin";
        public static final String YYB_GUEST = "yyb_guest";
        public static final String FACEBOOK = "facebook";
        public static final String WEIBO = "weibo";
        public static final String BAIDU = "baidu";
        public static final String QQ = "qq";
        public static final String DATA = "data";
        public static final String CALLBACK = "callback";
        public static final String NOTIFY_URL = "notify_url";
        public static final String OPEN_ID = "openid";
        public static final String ORDER_ID = "order_id";
        public static final String SUBID = "sub_id";
        public static final String SUBJECT = "subject";
        public static final String MOBILE = "mobile";
        public static final String USERNAME = "username";
        public static final String PASSWORD = "password";
        public static final String CARD_ID = "card_id";
        public static final String TYPE = "type";
        public static final String PAY_TYPE = "pay_type";
        public static final String PRODUCT_TYPE = "product_type";
        public static final String FORCED = "forced";
        public static final String SMS_TOKEN = "sms_token";
        public static final String IMAGE = "image";
        public static final String ROLELEVEL = "role_level";
        public static final String ROLEID = "role_id";
        public static final String ROLENAME = "role_name";
        public static final String ZONEID = "zone_id";
        public static final String ZONENAME = "zone_name";
        public static final String LEVELNAME = "level_name";
        public static final String LEVEL = "level";
        /**
         * ID is "user_sub_id", not "id"; use _ID for "id".
         */
        public static final String ID = "user_sub_id"; // 小号id
        public static final String OLD_PWD = "old_password";//旧密码
        public static final String NEW_PWD = "new_password";//新密码
        public static final String STATISTICS = "statistics";
        public static final String EVENT = "event";
        public static final String NAME = "name";
        public static final String BALANCE = "balance";
        public static final String VORDER_ID = "vorderid";//订单号
        public static final String COUPON_ID = "coupon_id";//代金券id
        public static final String PAGE = "page";
        public static final String INTERVAL = "interval";
        public static final String NUM = "num";
        public static final String MESSAGE_ID = "message_id";
        public static final String GIFT_ID = "gift_id";
        /**
         * SDK_VERSION is "version" while VERSION is "_version", and APPKEY is just "key".
         */
        public static final String SDK_VERSION = "version";
        public static final String APPKEY = "key";
        public static final String CONTENT = "content";
        public static final String READ_ALL = "read_all";
        public static final String ID_LIST = "id_list";
        public static final String DELETE_ALL = "delete_all";
        public static final String COUNT = "count";

    }

    public static class Response {
        /**
         * CODE and DATA hold the same strings as Parameter.CODE and Parameter.DATA.
         */
        public static final String CODE = "code";
        public static final String MSG = "msg";
        public static final String DATA = "data";
        public static final String LIST = "list";
        public static final String TN = "tn";
    }

    public static class Code {
        /**
         * Values 0, 1, 100 and 101 to 111 are all distinct, with 103 unused. The 10x group is
         * listed out of numeric order, so check every line before adding a value to avoid a
         * duplicate.
         */
        public static final int REMIND = 0;
        public static final int SUCCESS = 1;
        public static final int ERROR = 100;
        public static final int ACCOUNTFREEZE = 101; // 账号冻结
        public static final int EXPIRE = 102; // 平台已到期
        public static final int MOBILEBINDOTHER = 105; // 手机已绑定其他账号
        public static final int MOBILENOTREGISTER = 104;// 手机未注册
        public static final int ALREADYBINDMOBILE = 107; // 账号已绑定手机
        public static final int ALREADYBINDOAUTH = 106; // 账号已绑定授权
        public static final int ALREADYBINDOAUTHOTHER = 109; // 授权已绑定其他账号
        public static final int ACCOUNT_ERROR_HINT = 111; // 账号错误提示
        public static final int NOTREALNAME = 110; // 未实名暂不允许更换
        public static final int USERSUBFREEZE = 108; // 账号被冻结 （用户登录时）
    }

}
