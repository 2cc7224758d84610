/*
 * Holds the SDK's remote configuration in static fields and gives the rest of the SDK getters that
 * fall back to defaults when the server sent nothing usable. readNewConfig starts the load:
 * preInit may switch the server domain and store a retailer id, then readSdkConfig uploads device
 * and Wi-Fi details and parses the answer into the customer-service, login, protocol and VIP
 * fields and the FunctionModule. The answer is reported to sInitListener. The menu helpers then
 * read that module to place tip markers on menu entries and post a MenuTipEvent. Until a module
 * has been stored, getModule loads a bundled JSON asset instead.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import com.zenvono.analyze.DataFocus;
import com.zenvono.device.DeviceStatus;
import com.zenvono.lib.network.NetConfig;
import com.zenvono.lib.network.ParamsMap;
import com.zenvono.lib.network.RequestCallback;
import com.zenvono.lib.utils.DeviceUtils;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.lib.utils.NetworkUtil;
import com.zenvono.lib.utils.PhoneUtil;
import com.zenvono.pay.engine.UserDao;
import com.zenvono.pay.entity.FunctionModule;
import com.zenvono.pay.entity.MenuTipBean;
import com.zenvono.pay.entity.ScreenshotConfig;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.login.onekey.OneKeyConfig;
import com.zenvono.pay.net.NetCore;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.GsonUtils;
import com.zenvono.pay.utils.HttpUtil;
import com.zenvono.pay.utils.SpUtil;
import com.zenvono.pay.utils.event.ConfigEvents;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKConfig {

    public static final String TAG = "SDKConfig";
    private final static String DEL_INIT = "del_init.json";
    /**
     * Parsed feature and menu configuration. readSdkConfig replaces it on a successful init, and
     * getModule reloads it from the bundled asset while it is null or has no menus. Many flag
     * getters read this field directly rather than through getModule, so before anything has set
     * it they hit a NullPointerException, catch it and return their default.
     */
    private static FunctionModule module;
    //====》 vip版
    private static int is_use_vip_center = -99;
    /**
     * Null until an init response carries options.sdk_others.vip_url.
     */
    private static String vip_url;
    private static String vip_debug_address = "http://vip.test-server.example/";
    private static String vip_release_address = "http://vip.game-server.example/";
    private static String vip_jifen_debug_address = "http://giftmall.test-server.example/#/";
    private static String vip_jifen_release_address = "http://vip.game-server.example/jifen/#/";
    private static String vip_task_debug_address = "http://vip.test-server.example/task_login";
    private static String vip_task_release_address = "http://vip.game-server.example/task_login";
    private static ScreenshotConfig screenshotConfig;
    private static String sns_del_debug = "http://wxbbs.test-server.example/";
    private static String sns_del_release = "http://wechat.community.example/";


    //====》菜单提示标志
    private static MenuTipBean activityBean = new MenuTipBean();
    private static MenuTipBean messageBean = new MenuTipBean();
    private static MenuTipBean giftBean = new MenuTipBean();
    private static MenuTipBean mineBean = new MenuTipBean();
    private static MenuTipBean serviceBean = new MenuTipBean();


    /**
     * fengwan
     */
    private static String fengwanDownloadUrl = ZenvoNoPaySDK.getString("def_fengwan_download_url");
    /**
     * 初始化结果监听
     */
    public static InitListener sInitListener = null;

    public static int getIs_use_vip_center() {
        return is_use_vip_center;
    }

    public static String getVip_url() {
        return vip_url;
    }

    public static MenuTipBean getServiceBean() {
        return serviceBean;
    }

    public static void setServiceBean(MenuTipBean serviceBean) {
        SDKConfig.serviceBean = serviceBean;
    }

    public static MenuTipBean getActivityBean() {
        return activityBean;
    }

    public static void setActivityBean(MenuTipBean activityBean) {
        SDKConfig.activityBean = activityBean;
    }

    public static MenuTipBean getMessageBean() {
        return messageBean;
    }

    public static void setMessageBean(MenuTipBean messageBean) {
        SDKConfig.messageBean = messageBean;
    }

    public static MenuTipBean getGiftBean() {
        return giftBean;
    }

    public static void setGiftBean(MenuTipBean giftBean) {
        SDKConfig.giftBean = giftBean;
    }

    public static MenuTipBean getMineBean() {
        return mineBean;
    }

    public static void setMineBean(MenuTipBean mineBean) {
        SDKConfig.mineBean = mineBean;
    }

    /**
     * 初始化标志位数据
     */
    public static void setTipBean() {
        // Records where each known event sits in the menu tree by writing indexes into the five
        // shared MenuTipBean objects. Each menu entry must have a non-null event, because a switch
        // on a null String throws NullPointerException. Events other than the five listed are
        // ignored. The beans are not reset first, so an entry missing from this module keeps
        // whatever an earlier call wrote.
        List<FunctionModule.MenusBean> menus = getModule().getMenus();
        if (null == menus || menus.isEmpty()) {
            return;
        }
        for (int i = 0; i < menus.size(); i++) {
            FunctionModule.MenusBean menusBean = menus.get(i);
            switch (menusBean.getEvent()) {
                case "activity":
                    activityBean.setMenuIndex(i);
                    activityBean.setInMenu(true);
                    break;
                case "messages":
                    messageBean.setMenuIndex(i);
                    messageBean.setInMenu(true);
                    break;
                case "gift":
                    giftBean.setMenuIndex(i);
                    giftBean.setInMenu(true);
                    break;
                case "myaccount":
                    mineBean.setMenuIndex(i);
                    mineBean.setInMenu(true);
                    break;
                case "custom":
                    serviceBean.setMenuIndex(i);
                    serviceBean.setInMenu(true);
                    break;
            }
            // A sub-item match runs after the top-level match for the same menu. It rewrites the
            // menu index and adds the sub-menu index. For example, "gift" as item 2 under menu 1
            // leaves giftBean with menuIndex 1, inMenu and inSubMenu true, and subMenuIndex 2. A
            // later match anywhere in the tree overwrites earlier indexes for the same bean.
            List<FunctionModule.MenusBean.DataBean> data = menusBean.getData();
            if (null != data && data.size() > 0) {
                for (int j = 0; j < data.size(); j++) {
                    FunctionModule.MenusBean.DataBean dataBean = data.get(j);
                    switch (dataBean.getEvent()) {
                        case "activity":
                            activityBean.setMenuIndex(i);
                            activityBean.setInMenu(true);
                            activityBean.setInSubMenu(true);
                            activityBean.setSubMenuIndex(j);
                            break;
                        case "messages":
                            messageBean.setMenuIndex(i);
                            messageBean.setInMenu(true);
                            messageBean.setInSubMenu(true);
                            messageBean.setSubMenuIndex(j);
                            break;
                        case "gift":
                            giftBean.setMenuIndex(i);
                            giftBean.setInMenu(true);
                            giftBean.setInSubMenu(true);
                            giftBean.setSubMenuIndex(j);
                            break;
                        case "myaccount":
                            mineBean.setMenuIndex(i);
                            mineBean.setInMenu(true);
                            mineBean.setInSubMenu(true);
                            mineBean.setSubMenuIndex(j);
                            break;
                        case "custom":
                            serviceBean.setMenuIndex(i);
                            serviceBean.setInMenu(true);
                            serviceBean.setInSubMenu(true);
                            serviceBean.setSubMenuIndex(j);
                            break;
                    }
                }
            }
        }
    }

    /**
     * 更新标志位数据
     */
    public static void updateFrame(boolean isNewActivity, boolean isNewMessage, boolean isNewGift) {
        // Sets the isTip flags on the cached module's menus and their sub-items from the three
        // "new content" flags, then notifies listeners. The module objects themselves are changed,
        // so anything holding the list from getMenus sees the new flags.
        List<FunctionModule.MenusBean> menus = getModule().getMenus();
        if (null == menus || menus.isEmpty()) {
            return;
        }
        for (int i = 0; i < menus.size(); i++) {
            FunctionModule.MenusBean menusBean = menus.get(i);
            // Only activity, messages and gift carry a tip. A top-level "myaccount" or "custom"
            // entry with no sub-items keeps its previous isTip value.
            switch (menusBean.getEvent()) {
                case "activity":
                    menusBean.isTip = isNewActivity;
                    break;
                case "messages":
                    menusBean.isTip = isNewMessage;
                    break;
                case "gift":
                    menusBean.isTip = isNewGift;
                    break;
            }
            List<FunctionModule.MenusBean.DataBean> data = menusBean.getData();
            if (null != data && data.size() > 0) {
                // These accumulators start false for each menu, so one menu's children never
                // affect another menu's flag.
                boolean m_isNewActivity = false;
                boolean m_isNewMessage = false;
                boolean m_isNewGift = false;
                for (int j = 0; j < data.size(); j++) {
                    FunctionModule.MenusBean.DataBean dataBean = data.get(j);
                    switch (dataBean.getEvent()) {
                        case "activity":
                            dataBean.isTip = isNewActivity;
                            m_isNewActivity = isNewActivity;
                            break;
                        case "messages":
                            dataBean.isTip = isNewMessage;
                            m_isNewMessage = isNewMessage;
                            break;
                        case "gift":
                            dataBean.isTip = isNewGift;
                            m_isNewGift = isNewGift;
                            break;
                    }
                }
                // For a menu with sub-items, its own flag is replaced by the OR of its children's
                // flags. This overrides whatever the top-level switch set. Example: a "more" menu
                // holding gift and messages, called with (false, true, false), ends with
                // messages.isTip = true, gift.isTip = false and the menu's isTip = true. If no
                // child matches any of the three events, the menu flag becomes false.
                menusBean.isTip = m_isNewActivity || m_isNewMessage || m_isNewGift;
            }
        }
        // Posted after every menu has been updated, so subscribers redraw from a complete state.
        // It is not posted when the menu list is empty.
        EventBus.getDefault().post(new ConfigEvents.MenuTipEvent(true));
    }

    public static FunctionModule getModule() {
        // Lazy fallback: a missing module, or one without menus, is replaced by parsing the
        // DEL_INIT asset through the application context. Menu code therefore still has data
        // before the first successful init, and again if the server sends an empty menu list.
        if (null == module || module.getMenus() == null || module.getMenus().isEmpty()) {
            module = GsonUtils.GsonToBean(AppUtil.getJson(ZenvoNoPaySDK.getApplication(), DEL_INIT), FunctionModule.class);
        }
        LogUtil.e(TAG, "当前模块的数据:" + module.toString());
        return module;

    }

    public static void setModule(FunctionModule module) {
        SDKConfig.module = module;
    }

    /**
     * Goes through getModule but still needs getOptions() to be non-null on the loaded module;
     * otherwise the NullPointerException reaches the caller.
     */
    public static FunctionModule.OptionsBean.SdkAccountBean getSdkAccount() {
        return getModule().getOptions().getSdk_account();
    }

    public static FunctionModule.OptionsBean.SdkSettingBean getSdkSetting() {
        return getModule().getOptions().getSdk_setting();
    }


    public static List<FunctionModule.MenusBean> getMenus() {
        return getModule().getMenus();
    }

    /**
     * Scans every menu and keeps the last one whose event is "more". It returns null when there is
     * none or the list is empty. Each entry needs a non-null event for equals to be called.
     */
    public static FunctionModule.MenusBean getMoreEvent() {
        FunctionModule.MenusBean moduleBean = null;
        List<FunctionModule.MenusBean> menus = getMenus();
        if (menus != null && menus.size() > 0) {
            for (int i = 0; i < menus.size(); i++) {
                moduleBean = menus.get(i).getEvent().equals("more") ? menus.get(i) : moduleBean;
            }
        }
        return moduleBean;
    }

    /**
     * 支付是否强制实名验证
     */
    public static boolean isPayForceRealName() {
        // All five real-name and phone flag getters in this group share this pattern: the value
        // must equal exactly 1 to count as enabled. Any missing level in the chain, including a
        // null module, is caught and read as false.
        try {
            return module.getOptions().getSdk_others().getIs_use_pay_force() == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 支付前是否需要实名验证
     */
    public static boolean isPayNeedRealName() {
        try {
            return module.getOptions().getSdk_others().getIs_use_pay() == 1;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isEnable_fb() {
        // Opposite default to the flags above. Facebook login stays enabled when the options chain
        // cannot be read, and is turned off only when a value is present and differs from 1.
        boolean enable = true;
        try {
            if (module.getOptions().getSdk_account().getIs_show_fb() != 1) {
                enable = false;
            }
        } catch (Exception e) {

        }
        return enable;
    }

    public static boolean isShowSns() {
        boolean is_show_sns = true;
        try {
            if (module.getOptions().getSdk_sns().getIs_show_sns() != 1)
                is_show_sns = false;
        } catch (Exception e) {

        }
        return is_show_sns;
    }

    public static String getSnsTitle() {
        // Starts from the bundled string resource. The resource stays only when the options chain
        // throws; if the chain succeeds, whatever getSns_title returns replaces it.
        String title = ZenvoNoPaySDK.getString("def_sns");
        try {
            title = module.getOptions().getSdk_sns().getSns_title();
        } catch (Exception e) {
        }
        return title;
    }

    public static String getSnsIcon() {
        String sns_icon = "";
        try {
            sns_icon = module.getOptions().getSdk_sns().getSns_icon();
        } catch (Exception e) {
        }
        return sns_icon;
    }

    public static String getSnsUrl() {
        // Falls back to the debug or release community address chosen by
        // ZenvoNoPaySDK.isDebugMode(), and only when reading the server value throws.
        String sns_url = ZenvoNoPaySDK.isDebugMode() ? SDKConfig.sns_del_debug : SDKConfig.sns_del_release;
        try {
            sns_url = module.getOptions().getSdk_sns().getSns_url();
        } catch (Exception e) {
        }
        return sns_url;
    }

    public static boolean isShowBar() {
        boolean bar = true;
        try {
            if (module.getOptions().getSdk_others().getIs_use_bar() != 1) {
                bar = false;
            }
        } catch (Exception e) {

        }
        return bar;
    }

    /**
     * 更新模块内容
     *
     * @param ext 模块内容
     */
    public static void updateOptionOthers(String ext) {
        // Merges a JSON string into the current sdk_others options without replacing the object.
        // Null or empty input does nothing. Malformed JSON or a null module is caught and printed,
        // leaving the options as they were.
        if (!TextUtils.isEmpty(ext)) {
            try {
                JSONObject o = new JSONObject(ext);

                FunctionModule.OptionsBean.SdkOthersBean others = module.getOptions().getSdk_others();

                // optInt uses the current value as its fallback, so keys missing from ext keep
                // their existing value. For example, {"is_use_phone":1} turns only the phone flag
                // on and leaves the three other flags unchanged.
                others.setIs_use_login(o.optInt("is_use_login", others.getIs_use_login()));
                others.setIs_use_login_force(o.optInt("is_use_login_force", others.getIs_use_login_force()));
                others.setIs_use_phone(o.optInt("is_use_phone", others.getIs_use_phone()));
                others.setIs_use_phone_force(o.optInt("is_use_phone_force", others.getIs_use_phone_force()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否需要绑定手机号码
     */
    public static boolean isNeedPhone() {
        try {
            return module.getOptions().getSdk_others().getIs_use_phone() == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 是否强制绑定手机
     */
    public static boolean isEnforcePhone() {

        try {
            return module.getOptions().getSdk_others().getIs_use_phone_force() == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 是否需要实名验证
     */
    public static boolean isNeedRealName() {
        try {
            return module.getOptions().getSdk_others().getIs_use_login() == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 是否强制实名验证
     */
    public static boolean isEnforceRealName() {
        try {
            return module.getOptions().getSdk_others().getIs_use_login_force() == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 是否需要重置密码
     */
    public static boolean isNeedResetPwd() {
        // Unlike the real-name getters, this one prints the exception and then returns false.
        boolean value = false;
        try {
            value = module.getOptions().getSdk_others().getIs_use_password() == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 是否强制重置密码
     */
    public static boolean isEnforceResetPwd() {
        boolean value = false;
        try {
            value = module.getOptions().getSdk_others().getIs_use_password_force() == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Read only once, right after a new module is stored in handleInitResponse. The result is
     * copied into DataFocus.buriedPointEnabled.
     */
    private static boolean isUserBuried() {
        boolean value = false;
        try {
            value = module.getOptions().getSdk_others().getIs_use_bury() == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取绑定手机提示的间隔 ------单位秒
     */
    public static long getIntervalPhone() {
        // The value is in seconds. The default of 259200 equals 3 × 86400, three days, and is used
        // only when the options chain throws.
        long bindInterval = DefaultConfig.DEFAULT_BIND_INTERVAL;
        try {
            bindInterval = module.getOptions().getSdk_others().getBind_phone_interval();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bindInterval;
    }


    public static int getAllowSubNum() {
        // Defaults to 1 when the setting cannot be read.
        int allow_sub_num = 1;
        try {
            allow_sub_num = module.getOptions().getSdk_setting().getAllow_sub_num();
        } catch (Exception e) {
        }
        return allow_sub_num;
    }

    /**
     * Writes straight into the cached module, so the change lasts only until the module is
     * replaced by the next init or reload.
     */
    public static void setAllowSubNum(int allowSubNum) {

        try {
            module.getOptions().getSdk_setting().setAllow_sub_num(allowSubNum);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 是否需要随机名称
     */
    public static Boolean isNeedRandName() {
        // Enabled by default. It is switched off only when the sdk_others field is readable and
        // not 1.
        boolean is_rand_name = true;
        try {
            if (module.getOptions().sdk_others.is_use_rand_name != 1)
                is_rand_name = false;
        } catch (Exception e) {

        }
        return is_rand_name;
    }

    public static ScreenshotConfig getScreenshotConfig() {
        return screenshotConfig;
    }

    public static void setScreenshotConfig(ScreenshotConfig screenshotConfig) {
        SDKConfig.screenshotConfig = screenshotConfig;
    }

    /**
     * 读取截图分享配置（api/screenshot/config），失败不提示
     */
    public static void readScreenshotConfig() {
        // Sends a request with only the NP base parameters and default NetConfig. The stored
        // ScreenshotConfig is left as it was on a network error, on a non-zero code and on parse
        // errors; each of these is only logged.
        ServerApi.screenShotConfig(ParamsMap.builder(NetCore.NP).create(), new NetConfig(), new RequestCallback<String>() {
            @Override
            public void beginOnNetWork() {
            }

            @Override
            public void succeedOnResult(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // Only code 0 stores a new config. The "data" member is read as a string and
                    // converted with Gson.
                    if (obj.getInt("code") == 0) {
                        setScreenshotConfig(GsonUtils.GsonToBean(obj.getString("data"), ScreenshotConfig.class));
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "截图配置解析失败");
                }
            }

            @Override
            public void failedOnError(int code, String msg) {
                LogUtil.e(TAG, "截图配置读取失败");
            }
        });
    }

    public static String getVipTaskAddress() {
        return ZenvoNoPaySDK.isDebugMode() ? vip_task_debug_address : vip_task_release_address;
    }

    public static String getVip_explain_address() {
        return ZenvoNoPaySDK.isDebugMode() ? vip_debug_address : vip_release_address;
    }

    public static String getVip_integral_address() {
        return ZenvoNoPaySDK.isDebugMode() ? vip_jifen_debug_address : vip_jifen_release_address;
    }

    public static String getFengwanDownloadUrl() {
        return fengwanDownloadUrl;
    }

    /**
     * Hard-wired to true; no branch in this class depends on it.
     */
    public static boolean isRemote() {
        return true;
    }

    private static String downloadAPKUrl;

    public static String getDownloadAPKUrl() {
        // This server value and the others below are filled only by handleInitResponse. Until
        // then, or when the server sends an empty string, the bundled default from DefaultConfig
        // is returned.
        return TextUtils.isEmpty(downloadAPKUrl) ? DefaultConfig.defaultAfDownloadUrl : downloadAPKUrl;
    }

    public static void setDownloadAPKUrl(String downloadAPKUrl) {
        SDKConfig.downloadAPKUrl = downloadAPKUrl;
    }

    public static String getQrCode() {
        // No fallback here: the value is null until an init response supplies "qrcode_url".
        return qrCode;
    }

    public static String getServiceQQ() {
        return TextUtils.isEmpty(serviceQQ) ? DefaultConfig.defaultServiceQQ : serviceQQ;
    }

    public static void setServiceQQ(String serviceQQ) {
        SDKConfig.serviceQQ = serviceQQ;
    }

    public static String getServiceUrl() {
        return TextUtils.isEmpty(serviceUrl) ? DefaultConfig.defaultServiceUrl : serviceUrl;
    }

    public static void setServiceUrl(String serviceUrl) {
        SDKConfig.serviceUrl = serviceUrl;
    }

    public static String getServicePhone() {
        return TextUtils.isEmpty(servicePhone) ? DefaultConfig.defaultServicePhone : servicePhone;
    }

    public static void setServicePhone(String servicePhone) {
        SDKConfig.servicePhone = servicePhone;
    }

    public static long getBindPrompt() {
        // Zero means "not received" and maps to the default of 3 × 86400. A server value of 0 is
        // treated the same way.
        return bindPrompt == 0 ? DefaultConfig.defaultBindPrompt : bindPrompt;
    }

    public static void setBindPrompt(long bindPrompt) {
        SDKConfig.bindPrompt = bindPrompt;
    }

    public static String getQq_login_url() {
        // With no server URL, a default is built by appending the query string from
        // setDefaultThirdLoginUrl to the bundled base address. It is rebuilt on every call, so it
        // picks up the current appId, retailer and device id.
        return TextUtils.isEmpty(qq_login_url) ? setDefaultThirdLoginUrl(DefaultConfig.defaultQqLoginBaseUrl) : qq_login_url;
    }

    public static String getWei_bo_login_url() {
        return TextUtils.isEmpty(wei_bo_login_url) ? setDefaultThirdLoginUrl(DefaultConfig.defaultWeiboLoginBaseUrl) : wei_bo_login_url;
    }

    /**
     * Builds a query string from appid, rid and device_id and appends it to the base URL. Keys are
     * sorted so the order is fixed: appid, device_id, rid. Values are URL-encoded as UTF-8.
     */
    private static String setDefaultThirdLoginUrl(String defaultBaseUrl) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("appid", HttpUtil.appId);
            params.put("rid", HttpUtil.retailer);
            params.put("device_id", PhoneUtil.imei);
            List<String> names = new ArrayList<>(params.keySet());
            Collections.sort(names);
            StringBuilder stringBuilder = new StringBuilder();
            String name;
            String value;
            for (int i = 0; i < names.size(); i++) {
                name = names.get(i);
                value = params.get(name);
                // Null or empty values are sent as an empty parameter, for example "rid=", instead
                // of being dropped, so all three keys are always present.
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                stringBuilder.append(name).append("=").append(URLEncoder.encode(value, "utf-8")).append("&");
            }
            // Removes the "&" left after the last pair. The map always holds three entries, so
            // there is always one to remove.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            // Example: base "B", appId "a1", retailer empty and device id "d 2" give
            // "Bappid=a1&device_id=d+2&rid=". On any exception the base is returned unchanged,
            // because this append comes after the loop.
            defaultBaseUrl += stringBuilder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultBaseUrl;
    }

    public static String getProtocolUrl() {
        return TextUtils.isEmpty(protocolUrl) ? DefaultConfig.defaultProtocolUrl : protocolUrl;
    }

    public static void setProtocolUrl(String protocolUrl) {
        SDKConfig.protocolUrl = protocolUrl;
    }

    public static String getAboutUSUrl() {
        return TextUtils.isEmpty(aboutUSUrl) ? DefaultConfig.defaultAboutUsUrl : aboutUSUrl;
    }

    public static void setAboutUSUrl(String aboutUSUrl) {
        SDKConfig.aboutUSUrl = aboutUSUrl;
    }

    public static String getShareUrl() {
        return TextUtils.isEmpty(shareUrl) ? DefaultConfig.defaultShareUrl : shareUrl;
    }

    public static void setShareUrl(String shareUrl) {
        SDKConfig.shareUrl = shareUrl;
    }


    public static int getHeartTime() {
        // Values of 2000 or less, including the unset 0, fall back to 30000. For example, a server
        // interval of 1500 gives 30000, and 5000 gives 5000.
        return heartTime <= 2000 ? DefaultConfig.DEFAULT_HEART_TIME : heartTime;
    }


    /**
     * Service and login fields, all written by handleInitResponse from the init answer's
     * "service", "oauth_login" and "protocol" objects.
     */
    private static String serviceQQ;
    private static long bindPrompt;
    private static String qrCode;
    private static String qq_login_url;
    private static String wei_bo_login_url;
    private static String protocolUrl;
    private static String aboutUSUrl;
    private static String serviceUrl;
    private static String shareUrl;
    private static String servicePhone;
    private static int heartTime;

    /**
     * 读取最新的配置
     */
    public static void readNewConfig(Activity act) {
        LogUtil.e(TAG, "debug：" + ZenvoNoPaySDK.isDebugMode());
        // The full config read is chained inside the preInit callback, so it only starts once
        // preInit has answered. When preInit fails on the network, only sInitListener is told of
        // the failure and readSdkConfig is not called.
        preInit(new PreInitListener() {
            @Override
            public void onPreInitResult(boolean isNewDomain) {
                if (!isNewDomain) {
                    // Clears any domain set earlier, so that without a fresh domain from this
                    // preInit the requests use ServerApi's usual address.
                    ServerApi.setPreInitUrl("");
                }
                readSdkConfig(act);
            }
        });
    }

    /**
     * preInit receives its listener as a parameter and does not read this field; it is reachable
     * only through the getter and setter below.
     */
    private static PreInitListener preInitListener;

    public interface PreInitListener {
        void onPreInitResult(boolean isNewDomain);
    }

    /**
     * Uploads device details and processes the server's init answer, filling the static fields and
     * the module. Exactly one of the callback paths reports to sInitListener, with false whenever
     * the request or parsing fails.
     */
    private static void readSdkConfig(final Activity act) {
        JSONObject json = new JSONObject();
        try {
            // Device MAC, Wi-Fi SSID and BSSID are packed into one JSON object and sent as the
            // string value of "wifi_mac". Null Wi-Fi info or null parts are simply left out.
            json.put("deviceMac", PhoneUtil.mac);
            WifiInfo info = NetworkUtil.getWifiInfo(act);
            if (null != info) {
                if (null != info.getSSID()) {
                    json.put("wifiName", info.getSSID());
                }
                if (null != info.getBSSID()) {
                    json.put("wifiMac", info.getBSSID());
                }
            }
        } catch (JSONException e) {
        }

        // device_check is sent as 1 or 0 from DeviceStatus.check(), next to the device info and
        // the app list collected with the "config" tag.
        ParamsMap map = ParamsMap.builder(NetCore.NP).put("device_check", DeviceStatus.check() ? 1 : 0)
                .put("wifi_mac", json.toString())
                .put("device_info", DeviceUtils.getDeviceInfo(act))
                .put("device_apps", DeviceUtils.getApps(act, "config")).create();
        NetCore.RequestConfig config = new NetCore.RequestConfig();
        // The init request runs without a loading indicator.
        config.setShowLoading(false);
        ServerApi.initSDK(map, config, new RequestCallback() {
            @Override
            public void succeedOnResult(Object result) {
                // The body is cast to String, so the request layer must deliver the response text.
                handleInitResponse((String) result);
            }

            @Override
            public void beginOnNetWork() {
                LogUtil.e(TAG, "init ---start");
            }

            @Override
            public void failedOnError(int errorCode, String errorMsg) {
                LogUtil.e(TAG, "init ---fail");
                if (null != SDKConfig.sInitListener) {
                    SDKConfig.sInitListener.onInitResult(false, false);
                }
            }

            /**
             * 处理读取配置结果
             *
             * @param result 配置结果
             */
            public void handleInitResponse(String result) {
                LogUtil.e(TAG, "init ---success");
                try {
                    // Both "code" and "data" must be present; getInt and getString throw
                    // otherwise, and the catch reports failure.
                    JSONObject obj = new JSONObject(result);
                    int code = obj.getInt("code");
                    String data = obj.getString("data");

                    if (code == 0) { // 读取成功
                        LogUtil.e(TAG, "设备信息上传成功:" + data);
                        JSONObject jObj = new JSONObject(data);
                        // getJSONObject throws when a key is missing, so "service", "oauth_login",
                        // "protocol" and "update" are all required. If one is absent, the fields
                        // parsed before it stay set, but the catch reports init as failed and no
                        // new module is stored.
                        JSONObject js_server = jObj.getJSONObject("service");

                        // optInt and optString keep these optional: one-key login defaults to 0,
                        // and the app id keeps its current value.
                        ZenvoNoPaySDK.getInstance().setOneKeyLogin(jObj.optInt("onekey_login", 0));
                        OneKeyConfig.appId = jObj.optString("onekey_appid", OneKeyConfig.appId);

                        if (null != js_server) {// 客服配置
                            // Every service key, including "interval", must be present; a missing
                            // key throws and ends parsing here.
                            serviceQQ = js_server.getString("qq");
                            serviceUrl = js_server.getString("page");
                            servicePhone = js_server.getString("phone");
                            shareUrl = js_server.getString("share");
                            heartTime = js_server.getInt("interval");
                            downloadAPKUrl = js_server.getString("af_download");
                            qrCode = js_server.getString("qrcode_url");
                        }

                        JSONObject js_oauth = jObj.getJSONObject("oauth_login");// qq和微博登陆

                        if (null != js_oauth) {
                            JSONObject qq_js = js_oauth.getJSONObject("qq");
                            qq_login_url = qq_js.getString("url");

                            JSONObject wei_bo_js = js_oauth.getJSONObject("weibo");
                            wei_bo_login_url = wei_bo_js.getString("url");
                        }

                        JSONObject js_safe = jObj.getJSONObject("protocol"); // 协议

                        protocolUrl = js_safe.getString("url");

                        JSONObject jo_update = jObj.getJSONObject("update");
                        // The update object is passed on to checkUpdate only when
                        // AppUtil.isDataEmpty says its JSON text is not empty.
                        if (!AppUtil.isDataEmpty(jo_update.toString())) {
                            ZenvoNoPaySDK.getInstance().checkUpdate(jObj.getJSONObject("update"));
                        }

                        // On code 0 the init listener is told here, also when the answer has no
                        // "options".
                        if (jObj.has("options")) {
                            JSONObject jo_option = jObj.getJSONObject("options");
                            if (jo_option.has("sdk_others")) {
                                JSONObject jo_sdk_others = jo_option.getJSONObject("sdk_others");
                                if (jo_sdk_others.has("is_use_vip_center")) {
                                    // VIP fields are optional and, when absent, keep their earlier
                                    // values (-99 and null at first).
                                    is_use_vip_center = jo_sdk_others.getInt("is_use_vip_center");
                                }
                                if (jo_sdk_others.has("vip_url")) {
                                    vip_url = jo_sdk_others.getString("vip_url");
                                }
                            }

                            if (jo_option.has("sdk_payment")) {
                                JSONObject jo_sdk_payment = jo_option.getJSONObject("sdk_payment");
                                // optInt returns 0 for a missing key, so AF login is reported only
                                // when "is_use_af_login" is exactly 1.
                                boolean is_use_af_login = jo_sdk_payment.optInt("is_use_af_login") == 1;
                                if (null != SDKConfig.sInitListener) {
                                    SDKConfig.sInitListener.onInitResult(true, is_use_af_login);
                                }
                            } else if (null != SDKConfig.sInitListener) {
                                SDKConfig.sInitListener.onInitResult(true, false);
                            }
                        } else if (null != SDKConfig.sInitListener) {
                            SDKConfig.sInitListener.onInitResult(true, false);
                        }

                        // The listener has already run at this point. Code reached from
                        // onInitResult that reads SDKConfig.module still sees the previous or
                        // bundled module. The whole "data" object is converted again here, this
                        // time into FunctionModule.
                        SDKConfig.setModule(GsonUtils.GsonToBean(data, FunctionModule.class));
                        // Runs after the new module is stored, because isUserBuried reads the
                        // module field.
                        DataFocus.buriedPointEnabled = isUserBuried();

                        LogUtil.e(TAG, "模块信息：" + SDKConfig.module.toString());
                    } else if (null != SDKConfig.sInitListener) {
                        SDKConfig.sInitListener.onInitResult(false, false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or missing-key error lands here and reports (false, false).
                    if (null != SDKConfig.sInitListener) {
                        SDKConfig.sInitListener.onInitResult(false, false);
                    }
                    LogUtil.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * 预先初始化
     */
    private static void preInit(final PreInitListener preInitListener) {
        // Asks the server for an optional new domain and a retailer id before the main init. It
        // uses short 3000 timeouts for connect and read, so a slow server does not hold up
        // startup.
        ParamsMap.Builder builder = ParamsMap.builder(NetCore.NP);
        List<UserInfo> userInfos = UserDao.getInstance(ZenvoNoPaySDK.getApplication()).getAllUserInfo();
        if (null != userInfos && userInfos.size() > 0) {
            UserInfo userInfo = userInfos.get(0);
            // The token of the first stored user is sent only when both its username and token are
            // non-empty; otherwise the request goes out with the base parameters alone.
            if (null != userInfo && !TextUtils.isEmpty(userInfo.getUsername()) && !TextUtils.isEmpty(userInfo.getToken())) {
                builder.put("_token", userInfo.getToken());
            }
        }
        NetCore.RequestConfig config = new NetCore.RequestConfig();
        config.setShowLoading(false);
        config.setConnectTimeout(3000);
        config.setReadTimeout(3000);
        RequestCallback callback = new RequestCallback() {
            @Override
            public void succeedOnResult(Object result) {
                handlePreInitResponse((String) result);
            }

            @Override
            public void beginOnNetWork() {
                LogUtil.e(TAG, "preInit----begin");
            }

            @Override
            public void failedOnError(int errorCode, String errorMsg) {
                LogUtil.e(TAG, "preInit----failed");
                if (null != SDKConfig.sInitListener) {
                    SDKConfig.sInitListener.onInitResult(false, false);
                }
            }

            public void handlePreInitResponse(String result) {
                LogUtil.e(TAG, "preInit----succeed");
                try {
                    JSONObject obj = new JSONObject(result);
                    boolean isNewDomain = false;
                    int code = obj.getInt("code");
                    String data = obj.getString("data");
                    // A non-zero code skips the domain and rid handling, but still calls the
                    // listener with false below, so the main init goes ahead on the default
                    // address.
                    if (code == 0) {
                        JSONObject jObj = new JSONObject(data);
                        if (jObj.has("domain")) {
                            String domain = jObj.getString("domain");
                            if (!TextUtils.isEmpty(domain)) {
                                LogUtil.e(TAG, "新域名：" + domain);
                                // An empty "domain" is ignored, leaving isNewDomain false.
                                ServerApi.setPreInitUrl(domain);
                                isNewDomain = true;
                            }
                        }

                        // The rid saved earlier is the starting value. Only when HttpUtil.rrid is
                        // still empty is the server's "rid" used, and it is saved when non-empty.
                        // For example, with HttpUtil.rrid empty and the server sending "r9", both
                        // the preference and HttpUtil.rrid become "r9". With HttpUtil.rrid already
                        // set, it is replaced by the saved preference value.
                        String rrid = SpUtil.getString(ZenvoNoPaySDK.getApplication(), "__rid", "");
                        if ("".equals(HttpUtil.rrid)) {
                            rrid = jObj.optString("rid", "");
                            if (!"".equals(rrid)) {
                                SpUtil.putString(ZenvoNoPaySDK.getApplication(), "__rid", rrid);
                            }
                        }
                        HttpUtil.rrid = rrid;
                    }
                    // This call starts readSdkConfig synchronously. An exception thrown from there
                    // also reaches the catch below and is reported as a preInit failure.
                    preInitListener.onPreInitResult(isNewDomain);

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(TAG, "preInit_failed");
                    // Parse errors reuse the network-failure path, so sInitListener receives
                    // (false, false) and the main init is not started.
                    failedOnError(0, "");
                }
            }
        };
        ServerApi.preInit(builder.create(), config, callback);
    }

    public static PreInitListener getPreInitListener() {
        return preInitListener;
    }

    public static void setPreInitListener(PreInitListener preInitListener) {
        SDKConfig.preInitListener = preInitListener;
    }

    /**
     * 默认配置
     */
    static class DefaultConfig {
        /**
         * Fallback values. The string defaults are read from the SDK's resources when this class
         * is first loaded.
         */
        final static int SHORT_TIMEOUT = 10000;
        final static int DEFAULT_HEART_TIME = 30000;
        final static int DEFAULT_TIMEOUT = 30000;
        /**
         * In seconds, matching getIntervalPhone: 259200 / 86400 = 3 days.
         */
        final static long DEFAULT_BIND_INTERVAL = 259200L;
        final static int DEFAULT_ENABLED = 1;
        static String defaultServiceQQ = ZenvoNoPaySDK.getString("default_service_qq");
        static String defaultServiceUrl = ZenvoNoPaySDK.getString("default_service_url");
        static String defaultServicePhone = ZenvoNoPaySDK.getString("default_service_phone");
        static String defaultProtocolUrl = ZenvoNoPaySDK.getString("default_protocol_url");
        static String defaultAboutUsUrl = ZenvoNoPaySDK.getString("default_about_us_url");
        static String defaultShareUrl = ZenvoNoPaySDK.getString("default_share_url");
        private static String defaultQqLoginBaseUrl = ZenvoNoPaySDK.getString("default_qq_login_base_url");
        private static String defaultWeiboLoginBaseUrl = ZenvoNoPaySDK.getString("default_wei_bo_login_base_url");
        final static String defaultAfDownloadUrl = ZenvoNoPaySDK.getString("default_af_download_url");
        /**
         * Has the same value as DEFAULT_BIND_INTERVAL; getBindPrompt returns it when bindPrompt is
         * 0.
         */
        static long defaultBindPrompt = 3 * 86400;
    }


    public interface InitListener {
        /**
         * Called with success = false on any preInit or init failure. useAfLogin can be true only
         * when a successful answer has options.sdk_payment.is_use_af_login equal to 1.
         */
        void onInitResult(boolean success, boolean useAfLogin);
    }

}
