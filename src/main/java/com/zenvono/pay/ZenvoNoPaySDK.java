/*
 * Eager singleton holding the SDK session: the game's listener, the logged-in UserInfo, the
 * real-name guide listeners and the pay methods of the last order. init stores the listener and
 * installs SDKConfig.sInitListener, whose result is posted to the main thread before the game sees
 * it. Login either signs a chosen sub-account straight in with the current token or opens
 * LoginActivity; changeAccount clears the user and closes the SDK's pages and dialogs before
 * onChangeUser. anFanPay builds an order from OrderInfo plus the stored role, and opens
 * GamePayActivity only after the server returns a payment_id; the other outcomes it handles end in
 * onPayFailure. The static helpers resolve resources by name through FusionSDK and AFResourceUtil.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenvono.lib.network.ParamsMap;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.activity.BaseActivity;
import com.zenvono.pay.activity.GamePayActivity;
import com.zenvono.pay.activity.LoginActivity;
import com.zenvono.pay.dialog.BaseDialog;
import com.zenvono.pay.dialog.LogoutDialog;
import com.zenvono.pay.dialog.ProgressDialog;
import com.zenvono.pay.engine.UserDao;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.PayMethod;
import com.zenvono.pay.entity.RoleInfo;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.listener.GuideRealCancelListener;
import com.zenvono.pay.listener.GuideRealSuccessListener;
import com.zenvono.pay.net.NetCore;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.pay.net.UserResponse;
import com.zenvono.pay.stats.DataStatsUtil;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.SpUtil;
import com.zenvono.pay.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 内核（由 Dispatcher 驱动）：初始化结果、登录、注销、切换账号、支付、角色、更新提示，
 * 以及按名字取资源的方法
 */
public class ZenvoNoPaySDK {
    private static final String TAG = "ZenvoNoPaySDK";
    /**
     * Built at class load with a private constructor, so getInstance never returns null.
     */
    private static ZenvoNoPaySDK instance = new ZenvoNoPaySDK();

    /**
     * 游戏界面的方向（Configuration.ORIENTATION_*），初始化时记录
     */
    public static int gameOrientation;

    private ZenvoNoSDKListener sdkListener;
    private UserInfo userInfo;
    private int oneKeyLogin;
    private GuideRealSuccessListener guideRealSuccessListener;
    private GuideRealCancelListener guideRealCancelListener;
    /**
     * 最近一次下单返回的支付方式
     */
    private List<PayMethod> payMethodList = new ArrayList<PayMethod>();
    /**
     * Used to hand init results to the game listener on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private ZenvoNoPaySDK() {
    }

    public static ZenvoNoPaySDK getInstance() {
        return instance;
    }

    /* ----------------按名字取资源---------------- */

    public static Application getApplication() {
        return FusionSDK.getApplication();
    }

    public static Resources getResources() {
        return FusionSDK.getResources();
    }

    public static String getString(String name) {
        return FusionSDK.getString(name);
    }

    public static String[] getStringArray(String name) {
        return FusionSDK.getStringArray(name);
    }

    public static Drawable getDrawable(String name) {
        // Turns the name into an id against the application package, then loads it from
        // FusionSDK's resources.
        return getResources().getDrawable(AFResourceUtil.getDrawableId(getApplication(), name));
    }

    public static int getViewId(String idName) {
        return AFResourceUtil.getId(getApplication(), idName);
    }

    public static boolean isDebugMode() {
        return FusionSDK.isDebugMode();
    }

    /**
     * 配置由 FusionSDK.init 读取，这里只接收读取结果。结果在配置模块保存之后才交给监听
     */
    public void init(Activity activity, final ZenvoNoSDKListener listener) {
        this.sdkListener = listener;
        // Captured once at init; later rotations do not update it.
        gameOrientation = activity.getResources().getConfiguration().orientation;
        DataStatsUtil.initStats(getApplication());
        // Replaces any earlier init listener, so the listener from the most recent init call
        // receives the result.
        SDKConfig.sInitListener = new SDKConfig.InitListener() {
            @Override
            public void onInitResult(final boolean success, boolean useAfLogin) {
                LogUtil.e(TAG, "初始化结果：" + success + ",useAfLogin:" + useAfLogin);
                // Posted to the main handler so onInitSuccess and onInitFailure run on the UI
                // thread whatever thread reports the result; useAfLogin is only logged.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onInitSuccess();
                        } else {
                            listener.onInitFailure(getString("af_init_failure"));
                        }
                    }
                });
            }
        };
    }

    public ZenvoNoSDKListener getSdkListener() {
        return sdkListener;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        // Each call is also reported to DataStatsUtil, including the call made after a sub-account
        // login.
        DataStatsUtil.statisticsLoginOrRegister(userInfo);
    }

    public void setOneKeyLogin(int oneKeyLogin) {
        this.oneKeyLogin = oneKeyLogin;
    }

    public GuideRealSuccessListener getOnGuideRealSuccessListener() {
        return guideRealSuccessListener;
    }

    public void setOnGuideRealSuccessListener(GuideRealSuccessListener listener) {
        this.guideRealSuccessListener = listener;
    }

    public GuideRealCancelListener getOnGuideRealCancelListener() {
        return guideRealCancelListener;
    }

    public void setOnGuideRealCancelListener(GuideRealCancelListener listener) {
        this.guideRealCancelListener = listener;
    }

    public List<PayMethod> getPayMethodList() {
        return payMethodList;
    }

    /**
     * 登录：切换小号时用当前 token 直接登录所选小号，否则打开登录页，
     * 带上最近登录的账号（开启自动登录时带上它的 token）
     */
    public void anfanLogin(Activity activity) {
        // A pending sub-account switch takes priority over the login page; its id is cleared once
        // the request starts, so the next login call opens LoginActivity.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getSwitchSubId())) {
            loginSub(activity, userInfo.getToken(), userInfo.getSwitchSubId());
            userInfo.setSwitchSubId(null);
            return;
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        // The first stored user is the one prefilled on the login page.
        List<UserInfo> users = UserDao.getInstance(activity).getAllUserInfo();
        if (!users.isEmpty()) {
            UserInfo last = users.get(0);
            // A bound mobile number is shown instead of the username when present.
            intent.putExtra("username", TextUtils.isEmpty(last.getMobile()) ? last.getUsername() : last.getMobile());
            // isMemory defaults to true, so the token is passed unless the setting was turned off.
            if (SpUtil.getBoolean(activity, "isMemory", true)) {
                intent.putExtra("token", last.getToken());
            }
        }
        activity.startActivity(intent);
    }

    private void loginSub(final Activity activity, String token, String subId) {
        ServerApi.loginSub(ParamsMap.builder(NetCore.NP)
                .put("_token", token)
                .put("user_sub_id", subId)
                .create(), null, new UserResponse(activity) {
            @Override
            public void succeedOnResponse(int code, String body) {
                // Code 0 with a body UserInfo cannot parse gives null and is routed to
                // failedOnError, so the game gets onLoginFailure with the body as message.
                UserInfo info = code == 0 ? UserInfo.newUserInfoWithData(body) : null;
                if (info == null) {
                    failedOnError(code, body);
                    return;
                }
                setUserInfo(info);
                // Stored locally so the account appears in the saved-user list next time.
                UserDao.getInstance(activity).insertUser(info);
                if (sdkListener != null) {
                    sdkListener.onLoginSuccess(info.getOpenId(), info.getToken());
                }
            }

            @Override
            public void failedOnError(int code, String msg) {
                LogUtil.e(TAG, "小号登录失败：" + code + "," + msg);
                if (sdkListener != null) {
                    sdkListener.onLoginFailure(msg);
                }
            }
        });
    }

    public void anfanLogout(Activity activity) {
        new LogoutDialog(activity).show();
    }

    /**
     * 切换账号：当前用户下线，关闭所有页面和对话框，再通知 onChangeUser（悬浮球由 Dispatcher 收到通知时关闭）
     */
    public void changeAccount(Activity activity) {
        if (userInfo != null) {
            // The record is marked offline in memory and in UserDao before the session user is
            // dropped.
            userInfo.setStatus(0);
            UserDao.getInstance(activity).userOffline(userInfo.getUcId());
            userInfo = null;
        }
        // Pages and dialogs close before the game is notified, so onChangeUser arrives with no SDK
        // screen left open.
        BaseActivity.finishAll();
        BaseDialog.dismissAll();
        if (sdkListener != null) {
            sdkListener.onChangeUser();
        }
    }

    /**
     * 创建平台订单，成功后打开支付页；打开前出错时通知 onPayFailure(游戏订单号)
     */
    public void anFanPay(final Activity activity, final OrderInfo orderInfo, final String notifyUrl) {
        ParamsMap.Builder builder = ParamsMap.builder(NetCore.NP);
        builder.put("notify_url", notifyUrl);
        builder.put("vorderid", orderInfo.getOrderId());
        builder.put("subject", orderInfo.getGoodsName());
        builder.put("body", orderInfo.getGoodsDesc());
        builder.put("fee", orderInfo.getPayAmount());
        builder.put("product_type", 0);
        // Role fields are sent only after setRoleData stored a role; the level goes as a string.
        if (userInfo != null && userInfo.getRole() != null) {
            RoleInfo role = userInfo.getRole();
            builder.put("zone_id", role.zoneId);
            builder.put("zone_name", role.zoneName);
            builder.put("role_id", role.roleId);
            builder.put("role_name", role.roleName);
            builder.put("role_level", String.valueOf(role.roleLevel));
        }
        // Shown from beginOnNetWork, and only if the activity is not finishing.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("提交中...");
        ServerApi.getPayOrder(builder.create(), null, new UserResponse(activity) {
            @Override
            public void beginOnNetWork() {
                if (!activity.isFinishing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void succeedOnResponse(int code, String body) {
                dismissProgress();
                if (code == 0) {
                    try {
                        JSONObject data = new JSONObject(body);
                        // getString throws when payment_id is missing, which lands in the catch
                        // and ends in payFailure.
                        String paymentId = data.getString("payment_id");
                        orderInfo.setGenerateOrderId(paymentId);
                        // Cleared first so the list holds only this order's methods.
                        payMethodList.clear();
                        payMethodList.addAll(PayMethod.parseList(data.optJSONArray("pay_methods")));
                        Intent intent = new Intent(activity, GamePayActivity.class);
                        intent.putExtra(GamePayActivity.ORDER_INFO, orderInfo);
                        intent.putExtra(GamePayActivity.ORDER_RESPONSE, body);
                        intent.putExtra("payment_id", paymentId);
                        intent.putExtra(GamePayActivity.NOTIFY_URL, notifyUrl);
                        activity.startActivity(intent);
                        // Returning here is the only path that skips payFailure.
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (!isUserUnusual()) {
                    ToastUtil.toastShort(activity, body);
                }
                payFailure();
            }

            @Override
            public void failedOnError(int code, String msg) {
                dismissProgress();
                payFailure();
            }

            private void dismissProgress() {
                // Dismisses only if the activity is still alive and the dialog is showing.
                if (!activity.isFinishing() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            private void payFailure() {
                if (sdkListener != null) {
                    // Reports the game's own order id, not the platform payment_id.
                    sdkListener.onPayFailure(orderInfo.getOrderId());
                }
            }
        });
    }

    /**
     * 角色已由 FusionSDK 上报，这里只记在当前用户上
     */
    public void setRoleData(Activity activity, String roleId, String roleName, int level, String zoneId, String zoneName) {
        if (userInfo != null) {
            RoleInfo role = new RoleInfo();
            role.roleId = roleId;
            role.roleName = roleName;
            role.roleLevel = level;
            role.zoneId = zoneId;
            role.zoneName = zoneName;
            // CREATE_ROLE fires when no role is stored or the role id changes; for example "r1"
            // then "r1" gives one event, and a later "r2" gives a second.
            if (userInfo.getRole() == null || !TextUtils.equals(roleId, userInfo.getRole().roleId)) DataStatsUtil.onRoleEvent(DataStatsUtil.CREATE_ROLE, role);
            userInfo.setRole(role);
        }
    }

    public void roleUpgrade(Activity activity, int newestLevel, String levelName) {
        // Ignored until setRoleData has stored a role; the level event carries the updated role.
        if (userInfo != null && userInfo.getRole() != null) {
            userInfo.getRole().roleLevel = newestLevel;
            userInfo.getRole().roleLevelName = levelName;
            DataStatsUtil.onRoleEvent(DataStatsUtil.ROLE_LEVEL_UP, userInfo.getRole());
        }
    }

    /**
     * 初始化返回的 update：{msg: 更新说明, url: 下载地址}，在游戏界面上提示下载
     */
    public void checkUpdate(JSONObject update) {
        final Activity activity = FusionSDK.getInstance().getGameActivity();
        // No dialog without update data or a live game activity.
        if (update == null || activity == null || activity.isFinishing()) {
            return;
        }
        final String url = update.optString("url");
        new AlertDialog.Builder(activity)
                .setTitle(getString("af_update_title"))
                .setMessage(update.optString("msg"))
                .setPositiveButton(getString("af_update_download"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtil.openBrowser(activity, url);
                    }
                })
                .setNegativeButton(getString("af_update_later"), null)
                .show();
    }
}
