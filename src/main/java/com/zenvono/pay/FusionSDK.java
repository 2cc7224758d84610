/*
 * Singleton front end that a game calls to initialise, log in, pay, report roles and send events.
 * Each call goes either to an IDispatcher or to this class's own server requests through
 * ServerApi. init reads the app's manifest meta-data into HttpUtil, checks runtime permissions,
 * and then either starts the dispatcher with a ListenerWrapper or reports success directly; both
 * paths raise the static isInitOK flag that anfanLogin requires. The logged-in user lives in
 * userInfo: setUserInfo marks it online, changeAccount or the wrapper's onChangeUser takes it out,
 * and role reports refresh its RoleInfo only after the server answers with code 0. Payment first
 * creates an order on the server and then hands the returned payment id to the dispatcher, with
 * each failure reported through sdkListener.
 */
package com.zenvono.pay;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvono.lib.network.NetConfig;
import com.zenvono.lib.network.ParamsMap;
import com.zenvono.lib.network.RequestCallback;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.lib.utils.PhoneUtil;
import com.zenvono.pay.activity.BaseActivity;
import com.zenvono.pay.activity.CheckPermissionActivity;
import com.zenvono.pay.api.AFParams;
import com.zenvono.pay.api.IDispatcher;
import com.zenvono.pay.dialog.BaseDialog;
import com.zenvono.pay.dialog.LogoutDialog;
import com.zenvono.pay.dialog.ProgressDialog;
import com.zenvono.pay.listener.GuideRealCancelListener;
import com.zenvono.pay.listener.GuideRealSuccessListener;
import com.zenvono.pay.engine.UserDao;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.RoleInfo;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.ToastUtil;
import com.valnonix.Dispatcher;
import com.zenvono.pay.utils.HttpUtil;
import com.zenvono.pay.net.NetCore;
import com.zenvono.pay.net.ServerApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.wequick.small.Small;

import org.json.JSONException;
import org.json.JSONObject;

public class FusionSDK {

    public static final String DATA_EYE_APPID="DATA_EYE_APPID";
    public static final String DATA_EYE_CHANNEL="DEA_";
    private static final String TAG = "FusionSDK";
    private static final String SPEED_TAG = "speed_tag";
    private static final String DISPATCHER_CLASS = "com.zenvono.sdk.Dispatcher";
    /**
     * Raised by the direct init path or by ListenerWrapper.onInitSuccess; anfanLogin does nothing
     * while it is false.
     */
    public static boolean isInitOK;
    public static boolean isAdd = false;
    private static boolean debugMode;
    private static FusionSDK instance = new FusionSDK();
    private static String rnd = "";
    private static boolean sdkReady;
    /**
     * Set once in the constructor and not reassigned in this class, so hasDispatcher returns true
     * for the singleton and calls take the dispatcher branches.
     */
    private IDispatcher dispatcher;
    public ZenvoNoSDKListener sdkListener;
    /**
     * Current user; null before setUserInfo and after ListenerWrapper.onChangeUser. Its status
     * decides isLogin: 1 means online, 0 is set by changeAccount.
     */
    private UserInfo userInfo;
    private GuideRealSuccessListener guideRealSuccessListener;
    private GuideRealCancelListener guideRealCancelListener;
    /**
     * Activity given to init; reused for the role hint toast in anFanPay and returned by
     * getGameActivity.
     */
    public Activity mActivity;

    static {
        // Runs once when the class loads. A .fusion folder in external storage turns logging on if
        // it holds log.en and debug mode on if it holds debug.en; without the folder both stay
        // false.
        boolean isLog = false;
        File parent = new File(Environment.getExternalStorageDirectory(), ".fusion");
        if (parent.exists()) {
            File logFile = new File(parent, "log.en");
            File debugFile = new File(parent, "debug.en");
            isLog = logFile.exists();
            debugMode = debugFile.exists();
        }
        LogUtil.setLogEnabled(isLog);
        setDebugMode(debugMode);
    }

    /**
     * Only stores the flag; within this class it is read back only through isDebugMode.
     */
    public static void setDebugMode(boolean isDebug) {
        FusionSDK.debugMode = isDebug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public ZenvoNoSDKListener getSdkListener() {
        return sdkListener;
    }

    public void setSdkListener(ZenvoNoSDKListener sdkListener) {
        this.sdkListener = sdkListener;
    }

    public GuideRealSuccessListener getOnGuideRealSuccessListener() {
        return guideRealSuccessListener;
    }

    public void setOnGuideRealSuccessListener(GuideRealSuccessListener onGuideRealSuccessListener) {
        this.guideRealSuccessListener = onGuideRealSuccessListener;
    }

    public GuideRealCancelListener getOnGuideRealCancelListener() {
        return guideRealCancelListener;
    }

    public void setOnGuideRealCancelListener(GuideRealCancelListener onGuideRealCancelListener) {
        this.guideRealCancelListener = onGuideRealCancelListener;
    }

    /**
     * The instance is created eagerly in its static field, so the dispatcher exists before any
     * caller reaches getInstance.
     */
    private FusionSDK() {
        dispatcher = new Dispatcher();
    }

    //单例
    public static FusionSDK getInstance() {
        return instance;
    }

    /**
     * ----------存储用户数据------------
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Marks the user online with status 1, so isLogin turns true, then reloads the screenshot
     * setting through SDKConfig. The argument must not be null.
     */
    public void setUserInfo(UserInfo _userInfo) {
        _userInfo.setStatus(1);
        instance.userInfo = _userInfo;
        SDKConfig.readScreenshotConfig();
    }

    public static String getRnd() {
        return rnd;
    }

    public static void setRnd(String rnd) {
        FusionSDK.rnd = rnd;
    }

    /**
     * True only for a stored user with status 1; a user taken offline by changeAccount keeps its
     * object but reads as logged out.
     */
    public boolean isLogin() {
        return instance.userInfo != null && instance.userInfo.getStatus() == 1;
    }

    /**
     * Copies the AF_APPID, AF_APPKEY and AF_CHANNELID entries (prefix from Profile) from the
     * manifest meta-data into HttpUtil. Throws NameNotFoundException if the package lookup fails;
     * with no meta-data bundle nothing is set.
     */
    private void loadMetaData(Activity context) throws PackageManager.NameNotFoundException {
        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        Bundle _meta = appInfo.metaData;
        if (_meta != null) {
            // Bundle.getInt yields 0 when the key is absent, so a missing id becomes the string
            // "0"; a manifest value of 1234 becomes "1234".
            HttpUtil.appId = String.valueOf(_meta.getInt(Profile.PARENT_TYPE_PREFIX + "_APPID"));
            HttpUtil.appkey = _meta.getString(Profile.PARENT_TYPE_PREFIX + "_APPKEY");
            LogUtil.e("FusionSDK", "meta:id" + HttpUtil.appId);
            // the app key itself is not written to the log
            LogUtil.e("FusionSDK", "meta:appKey" + (TextUtils.isEmpty(HttpUtil.appkey) ? "" : "***"));
            // get() accepts an int or a string entry, but the key must exist, since toString is
            // called on its result.
            HttpUtil.retailer = _meta.get(Profile.PARENT_TYPE_PREFIX + "_CHANNELID").toString();
            LogUtil.e("FusionSDK", "meta:channelId::" + HttpUtil.retailer);
            LogUtil.e("FusionSDK","meta:dataEyeAppId:"+HttpUtil.dataEyeAppId);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission(Activity context, String permission, String toastTips) {
        boolean isPermitted = false;
        int ret = context.checkSelfPermission(permission);
        LogUtil.e(TAG, "Permission---" + ret);
        if (PackageManager.PERMISSION_GRANTED != ret) {
            if (!TextUtils.isEmpty(toastTips)) {
                LogUtil.e(TAG, toastTips);
                Toast.makeText(context, toastTips, Toast.LENGTH_SHORT).show();
            }
        } else {
            isPermitted = true;
        }
        return isPermitted;
    }

    public static Resources getResources() {
        return Small.getContext().getResources();
    }

    public static Application getApplication() {
        return Small.getContext();
    }

    /**
     * Looks up a string by resource name through AFResourceUtil against Small's application
     * context; getStringArray and getBool follow the same pattern.
     */
    public static String getString(String key) {
        int resourceId = AFResourceUtil.getStringId(getApplication(), key);
        return getResources().getString(resourceId);
    }

    public static String[] getStringArray(String key) {
        int resourceId = AFResourceUtil.getArrayId(getApplication(), key);
        return getResources().getStringArray(resourceId);
    }

    public static boolean getBool(String key) {
        int resourceId = AFResourceUtil.getBoolId(getApplication(), key);
        return getResources().getBoolean(resourceId);
    }

    /**
     * activity and listener must be non-null, as both are logged through toString before anything
     * else runs.
     */
    public void init(final Activity activity, final ZenvoNoSDKListener listener) {
        LogUtil.e(TAG, "activity:" + activity.toString() + ",listener:" + listener.toString());
        mActivity = activity;
        this.setSdkListener(listener);
        try {
            // A failed package lookup reports onInitFailure, but initialisation still continues
            // below, so that failure may be followed by later init callbacks.
            loadMetaData(mActivity);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            if (null != sdkListener) {
                sdkListener.onInitFailure("metaData" + getString("af_msg_exception"));
            }
        }
        LogUtil.e(getClass().getSimpleName(), "json" + getString("af_parse_exception"));
        if (sdkListener != null) {
            // From Android 6.0 both storage write and phone state must be granted at runtime
            // before PhoneUtil and SDKConfig are set up; on older versions they are granted at
            // install, so those run directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean hasStoragePermission = checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getString(AFResourceUtil.getStringId(activity, "missing_sd_permssion")));
                boolean hasPhoneStatePermission = checkPermission(activity, Manifest.permission.READ_PHONE_STATE, "");
                if (hasStoragePermission && hasPhoneStatePermission) {
                    PhoneUtil.init(activity);
                    SDKConfig.readNewConfig(activity);
                } else {
                    // Always two slots; a permission already granted leaves its slot null, so
                    // CheckPermissionActivity receives {null, READ_PHONE_STATE} when only storage
                    // is granted.
                    String[] permissions = new String[2];
                    if (!hasStoragePermission) {
                        permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    }
                    if (!hasPhoneStatePermission) {
                        permissions[1] = Manifest.permission.READ_PHONE_STATE;
                    }
                    Intent intent = new Intent(activity, CheckPermissionActivity.class);
                    intent.putExtra("permissions", permissions);
                    activity.startActivity(intent);
                }
            } else {
                PhoneUtil.init(activity);
                SDKConfig.readNewConfig(activity);
            }
            //---------兼容第三方SDK
            LogUtil.e(TAG, "isUseThirdPartySdk:" + hasDispatcher());
            // Dispatcher init starts even while permissions are still being requested; the wrapper
            // sets isInitOK once the dispatcher reports success.
            if (hasDispatcher()) {
                dispatcher.init(activity, new ListenerWrapper(listener));
            } else {
                sdkListener.onInitSuccess();
                isInitOK = true;
            }
        }

    }

    /**
     * 切换账号
     */
    public void changeAccount(Activity activity) {
        // With a dispatcher the switch is left to it. Otherwise the local user is marked offline
        // in UserDao, the floating ball, every BaseActivity and every BaseDialog are closed, and
        // the game receives onChangeUser.
        if (hasDispatcher()) {
            dispatcher.changeAccount(activity);
        } else {
            if (this.userInfo != null) {
                /* 玩家下线 */
                this.userInfo.setStatus(0);
                UserDao.getInstance(activity).userOffline(userInfo.getUcId());
            }
            /* 关闭悬浮框 */
            FloatBallMgr.getInstance().hide();
            /* 关闭所有activity和Dialog */
            BaseActivity.finishAll();
            BaseDialog.dismissAll();
            if (sdkListener != null) {
                sdkListener.onChangeUser();
            }
        }
    }

    /**
     * 支付
     */
    public void anFanPay(Activity activity, OrderInfo orderInfo, String domainName) {
        // Attaches the cached role's zone and role fields to the order. With a user but no role, a
        // hint toast is shown and the order is still requested without them. A null orderInfo does
        // nothing.
        if (orderInfo != null) {
            HashMap<String, String> mapData = new HashMap<>();
            if (userInfo != null) {
                if (getInstance().getUserInfo().getRole() != null) {
                    mapData.put("zone_id", getInstance().getUserInfo().getRole().zoneId);
                    mapData.put("zone_name", getInstance().getUserInfo().getRole().zoneName);
                    mapData.put("role_id", getInstance().getUserInfo().getRole().roleId);
                    mapData.put("role_name", getInstance().getUserInfo().getRole().roleName);
                    mapData.put("role_level", String.valueOf(getInstance().getUserInfo().getRole().roleLevel));
                } else {
                    ToastUtil.toastLong(mActivity, getString("pay_role_hint"));
                }
            }
            // mapData is empty here when no user or no role is stored.
            requestPayOrder(activity, mapData, orderInfo, domainName);
        }
    }

    /**
     * 创建支付订单
     */
    private void requestPayOrder(final Activity activity, final HashMap<String, String> params, final OrderInfo orderInfo, final String domainName) {
        // Sends the order to ServerApi and shows a progress dialog while the request runs.
        // sdkListener must already be set by init, because the failure paths call it without a
        // null check.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("提交中...");
        ParamsMap.Builder builder = ParamsMap.builder(NetCore.NP);
        builder.put("notify_url", domainName);
        builder.put("vorderid", orderInfo.getOrderId());
        builder.put("subject", orderInfo.getGoodsName());
        builder.put("body", orderInfo.getGoodsDesc());
        builder.put("fee", orderInfo.getPayAmount());
        builder.put("product_type", 0);
        if (params != null) {
            builder.putAll(params);
        }
        ServerApi.getPayOrder(builder.create(), null, new RequestCallback() {
            public void beginOnNetWork() {
                LogUtil.i(TAG, "创建订单....");
                if (!activity.isFinishing()) {
                    progressDialog.show();
                }
            }

            // The response must be JSON containing data.payment_id; a parse failure or a missing
            // field ends in onPayFailure with the game's order id.
            public void succeedOnResult(Object result) {
                final String s = (String) result;
                if (!activity.isFinishing() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    LogUtil.e(TAG, "订单内容：" + s);
                    // Caches the role sent with the order; this runs before parsing, so it takes
                    // effect even when the response then fails to parse.
                    applyRoleData(params);
                    JSONObject object = new JSONObject(s);
                    JSONObject pay_order = object.getJSONObject("data");
                    final String paymentId = pay_order.getString("payment_id");
                    orderInfo.setGenerateOrderId(paymentId);
                    // The server payment id goes out as order_id and the game's own id as
                    // cp_order_id; game order "A1" with payment "P9" gives cp_order_id=A1 and
                    // order_id=P9.
                    if (hasDispatcher()) {
                        AFParams afParams = new AFParams();
                        afParams.put("pay_amount", orderInfo.getPayAmount());
                        afParams.put("goods_name", orderInfo.getGoodsName());
                        afParams.put("cp_order_id", orderInfo.getOrderId());
                        afParams.put("goods_desc", orderInfo.getGoodsDesc());
                        afParams.put("order_id", orderInfo.getGenerateOrderId());
                        dispatcher.pay(activity, afParams);
                    } else {
                        // Without a dispatcher, the raw response is toasted and onPayFailure is
                        // sent; no payment is started.
                        ToastUtil.toastShort(activity, s);
                        sdkListener.onPayFailure(orderInfo.getOrderId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sdkListener.onPayFailure(orderInfo.getOrderId());
                }
            }

            public void failedOnError(int code, String msg) {
                if (!activity.isFinishing() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                sdkListener.onPayFailure(orderInfo.getOrderId());
            }
        });
    }

    /**
     * Rebuilds a RoleInfo from the order parameters and stores it on the user. Any failure, such
     * as role_level missing from an empty map, throws inside the try and is swallowed, so the
     * stored role stays as it was.
     */
    private void applyRoleData(HashMap<String, String> params) {
        try {
            final RoleInfo roleInfo = new RoleInfo();
            roleInfo.zoneId = params.get("zone_id");
            roleInfo.zoneName = params.get("zone_name");
            roleInfo.roleId = params.get("role_id");
            roleInfo.roleName = params.get("role_name");
            // "12" becomes 12; a null or non-numeric value throws NumberFormatException before
            // setRole runs.
            roleInfo.roleLevel = Integer.valueOf(params.get("role_level"));
            if (userInfo != null) {
                userInfo.setRole(roleInfo);
            }
            LogUtil.e(TAG, "角色刷新成功");
        } catch (Exception e) {
        }
    }

    /**
     * 登录接口
     */
    public void anfanLogin(Activity activity) {
        LogUtil.e(TAG, "isInitOK:" + isInitOK);
        // Login is ignored until isInitOK is set, and nothing happens without a dispatcher.
        if (!isInitOK) {
            return;
        }
        if (hasDispatcher()) {
            dispatcher.login(activity);
        }
    }

    public void anfanLogout(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Logout goes to the dispatcher when there is one; otherwise a LogoutDialog is shown. A
        // null or finishing activity returns early.
        if (hasDispatcher()) {
            dispatcher.logout(activity);
        } else {
            if (!activity.isFinishing()) {
                new LogoutDialog(activity).show();
            }
        }
    }

    /**
     * Rejects a roleId or zoneId for which AppUtil.checkHanzi is true, showing a toast and sending
     * no report. Otherwise the role is forwarded to the dispatcher and reported to the server; the
     * cached role on userInfo changes only when the server replies with code 0.
     */
    public void setRoleData(Activity activity, String roleId, String roleName, int level, String zoneId, String zoneName) {
        LogUtil.e(TAG, "roleName:" + roleName + ",zoneName:" + zoneName + ",roleLevel" + level);
        if (AppUtil.checkHanzi(roleId)) {
            ToastUtil.toastShort(getApplication(), getString("role_id_illegal"));
        } else if (AppUtil.checkHanzi(zoneId)) {
            ToastUtil.toastShort(getApplication(), getString("zone_id_illegal"));
        } else {
            if (hasDispatcher()) {
                dispatcher.setRoleData(activity, roleId, roleName, level, zoneId, zoneName);
            }
            ParamsMap.Builder builder = ParamsMap.builder(NetCore.NP);
            builder.put("zone_id", zoneId);
            builder.put("zone_name", zoneName);
            builder.put("role_id", roleId);
            builder.put("role_level", String.valueOf(level));
            builder.put("role_name", roleName);
            LogUtil.e(TAG, "发起上报角色，roleName:" + roleName + ",zoneName:" + zoneName + ",level:" + level);
            ServerApi.reportRole(builder.create(), null, new RequestCallback() {
                public void beginOnNetWork() {
                }

                public void succeedOnResult(Object result) {
                    onRoleReportResult((String) result);
                }

                public void failedOnError(int code, String msg) {
                    LogUtil.e(TAG, "角色信息上传失败");
                }

                // A reply that is not JSON or has no code is treated as code -1, so it falls into
                // the branch that toasts the raw reply.
                private void onRoleReportResult(String s) {
                    int code;
                    try {
                        JSONObject object = new JSONObject(s);
                        code = object.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        code = -1;
                    }
                    // The cached role is built from the captured arguments, not from the server
                    // reply.
                    if (code == 0) {
                        final RoleInfo roleInfo = new RoleInfo();
                        roleInfo.zoneId = zoneId;
                        roleInfo.zoneName = zoneName;
                        roleInfo.roleId = roleId;
                        roleInfo.roleName = roleName;
                        roleInfo.roleLevel = level;
                        if (instance.getUserInfo() != null) {
                            getUserInfo().setRole(roleInfo);
                        }
                        LogUtil.e(TAG, "角色上传成功");
                        LogUtil.e(TAG, "角色上传成功：,roleName:" + roleName + ",zoneName:" + zoneName + ",level:" + level);
                    } else {
                        ToastUtil.toastShort(getApplication(), s);
                    }
                }
            });
        }

    }

    /**
     * An empty level_name is rejected. An unchanged level returns before reporting or forwarding.
     * With no known role, the server report is skipped but ZenvoNoPaySDK is still told.
     */
    public void roleUpgrade(Activity activity, int newest_level, String level_name) {
        LogUtil.e(TAG, "newest_level:" + newest_level + ",level_name:" + level_name);
        if (TextUtils.isEmpty(level_name)) {
            ToastUtil.toastShort(getApplication(), getString("role_level_is_not_empty"));
        } else {
            if (instance.userInfo != null && instance.userInfo.getRole() != null) {
                RoleInfo role = instance.getUserInfo().getRole();
                if (newest_level == role.roleLevel) {
                    return;
                }
                // Reported through setRoleData, so the cached level changes only after the server
                // replies with code 0; until then, a repeated call with the same new level is
                // reported again.
                setRoleData(activity, role.roleId, role.roleName, newest_level, role.zoneId, role.zoneName);
            }
            ZenvoNoPaySDK.getInstance().roleUpgrade(activity, newest_level, level_name);
        }
    }

    /**
     * Returns an empty string rather than null when nobody is logged in.
     */
    public String getOpenId() {
        return isLogin() ? instance.userInfo.getOpenId() : "";
    }

    /**
     * Only logs; no pay state is kept in this class.
     */
    public void resetPayStatus(Activity activity) {
        LogUtil.e(TAG, "resetPayStatus");
    }

    /**
     * Sends a named event with optional string parameters to ServerApi; the outcome is only
     * logged, and the caller is never told.
     */
    public void onEvent(Activity activity, String action, Map<String, String> params) {
        LogUtil.e(TAG, "onEvent,action:" + action);
        ParamsMap.Builder builder = ParamsMap.builder(NetCore.NP);
        builder.putAll(buildEventParams(action, params));
        ServerApi.getOnEvent(builder.create(), new NetConfig(), new RequestCallback() {
            @Override
            public void beginOnNetWork() {
                LogUtil.e(TAG, "----统计行为begin----");
            }

            @Override
            public void succeedOnResult(Object result) {
                LogUtil.e(TAG, "----统计行为end----");
                String json = (String) result;
                try {
                    JSONObject j = new JSONObject(json);
                    int code = j.getInt("code");
                    if (code == 0) {
                        LogUtil.e(TAG, action + ":统计行为生效");
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void failedOnError(int code, String msg) {
                LogUtil.e(TAG, "----统计行为fail----");
            }
        });
    }

    /**
     * 构造自定义事件参数
     */
    private Map<String, String> buildEventParams(String action, Map<String, String> params) {
        // Always puts event, and the params go in as one JSON string under data. For action
        // "login" with {"lv":"5"}, the map is event=login, data={"lv":"5"}. Null or empty params
        // leave data out, and so does a JSONException.
        Map<String, String> map = new HashMap<>();
        map.put("event", action);
        if (params != null && !params.isEmpty()) {
            JSONObject json = null;
            try {
                json = new JSONObject();
                List<String> keys = new ArrayList<>(params.keySet());
                for (int i = 0; i < keys.size(); i++) {
                    String key = keys.get(i);
                    String value = params.get(key);
                    json.put(key, value);
                }
                map.put("data", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * These three methods send fixed event names through onEvent and pass params on unchanged.
     */
    public void firstSpecialAction(Activity activity, Map<String, String> params) {
        onEvent(activity, "firstSpecialAction", params);
    }

    public void secondSpecialAction(Activity activity, Map<String, String> params) {
        onEvent(activity, "secondSpecialAction", params);
    }

    public void thirdSpecialAction(Activity activity, Map<String, String> params) {
        onEvent(activity, "thirdSpecialAction", params);
    }

    /**
     * Channel id as loaded from AF_CHANNELID by loadMetaData during init.
     */
    public String getChannelID() {
        LogUtil.e(TAG, "getChannelID");
        return HttpUtil.retailer;
    }

    public void openSDKActivity(Activity activity, int type) {
    }

    private boolean hasDispatcher() {
        return dispatcher != null;
    }

    public Activity getGameActivity() {
        return mActivity;
    }

    /**
     * Sits between the dispatcher and the game's listener so this class can update its own state
     * first: init success raises isInitOK, and a user change clears userInfo. Every other callback
     * is passed through unchanged.
     */
    private class ListenerWrapper implements ZenvoNoSDKListener {
        ZenvoNoSDKListener delegate;

        ListenerWrapper(ZenvoNoSDKListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onInitSuccess() {
            isInitOK = true;
            delegate.onInitSuccess();
        }

        @Override
        public void onInitFailure(String errorMsg) {
            delegate.onInitFailure(errorMsg);
        }

        @Override
        public void onLoginSuccess(String openId, String token) {
            delegate.onLoginSuccess(openId, token);
        }

        @Override
        public void onLoginFailure(String errorMsg) {
            delegate.onLoginFailure(errorMsg);
        }

        @Override
        public void onLoginCancel() {
            delegate.onLoginCancel();
        }

        @Override
        public void onChangeUser() {
            // Cleared before the game is told, so isLogin already returns false inside the game's
            // onChangeUser.
            userInfo = null;
            delegate.onChangeUser();
        }

        @Override
        public void onLogout() {
            delegate.onLogout();
        }

        @Override
        public void onPreventWallowQuery(String message) {
            delegate.onPreventWallowQuery(message);
        }

        @Override
        public void onRealNameRegister(String message) {
            delegate.onRealNameRegister(message);
        }

        @Override
        public void onPaySuccess(String orderId) {
            delegate.onPaySuccess(orderId);
        }

        @Override
        public void onPayFailure(String orderId) {
            delegate.onPayFailure(orderId);
        }

        @Override
        public void onPayCancel() {
            delegate.onPayCancel();
        }

        @Override
        public void onPayUnderway(String orderId) {
            delegate.onPayUnderway(orderId);
        }
    }
}
