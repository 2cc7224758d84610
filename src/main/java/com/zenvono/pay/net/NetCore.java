/*
 * Builds, signs and sends the SDK's HTTP requests through one shared NetHelper subclass. NP fills
 * a default ParamsMap with app, device, version and token fields, then signs it with an MD5 digest
 * over the sorted, URL-encoded pairs. NC is the config used when a caller passes none. The
 * singleton's constructor registers a router for each public field of Constant.Action, resolved
 * through ServerApi.getURL, and installs a logging interceptor and a toast-showing error listener.
 * sendRequest resolves a relative path the same way before handing off to NetHelper.
 */
package com.zenvono.pay.net;

import android.text.TextUtils;

import com.zenvono.lib.network.MyURLEncoder;
import com.zenvono.lib.network.NetConfig;
import com.zenvono.lib.network.NetHelper;
import com.zenvono.lib.network.NetProtocol;
import com.zenvono.lib.network.NetTask;
import com.zenvono.lib.network.ParamsMap;
import com.zenvono.lib.network.RequestCallback;
import com.zenvono.lib.router.Router;
import com.zenvono.lib.router.RouterFun;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.lib.utils.PhoneUtil;
import com.zenvono.lib.utils.ToastUtil;
import com.zenvono.pay.FusionSDK;
import com.zenvono.pay.Profile;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.encrypt.Md5Util;
import com.zenvono.pay.utils.NetworkUtil;
import com.valnonix.Constant;
import com.zenvono.pay.utils.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.wequick.small.Small;

@SuppressWarnings("ALL")
public class NetCore extends NetHelper {
    private static final String    TAG         = "NetCore";
    /**
     * Shared protocol. sign must run after create, because sign reads _timestamp and throws a
     * NullPointerException when that key is absent.
     */
    public static final NetProtocol NP = new NetProtocol() {
        @Override
        public void create(ParamsMap params) {
            params.put("_appid", HttpUtil.appId);
            params.put("_type", "json");
            params.put("_timestamp", "" + System.currentTimeMillis());
            params.put("_rid", HttpUtil.retailer);
            params.put("_sign_type", "md5_16");
            params.put("_device_id", PhoneUtil.getDevice_Id(FusionSDK.getApplication()));
            params.put("_imei", PhoneUtil.imei);
            params.put("_os", "0");
            params.put("_app_version", PhoneUtil.app_version);
            params.put("_version", getVersionCode());
            // Token precedence: the FusionSDK user's token wins. The ZenvoNoPaySDK user's token is
            // used only when the first is null or empty. No _token is written when both are empty
            // or when the caller already put one.
            UserInfo userInfo = FusionSDK.getInstance().getUserInfo();
            String token = null;
            if (userInfo != null) {
                token = FusionSDK.getInstance().getUserInfo().getToken();
            }
            if (TextUtils.isEmpty(token) && ZenvoNoPaySDK.getInstance().getUserInfo() != null) {
                token = ZenvoNoPaySDK.getInstance().getUserInfo().getToken();
            }
            if (!params.containsKey("_token") && !TextUtils.isEmpty(token)) {
                params.put("_token", token);
            }
        }

        @Override
        public void sign(ParamsMap params) {
            // Keys are sorted by String natural order, which compares UTF-16 units, so
            // '_app_version' sorts before '_appid' because '_' (95) is below 'i' (105).
            List<String> key = new ArrayList<>(params.keySet());
            Collections.sort(key);

            Map<String, Object> encodeMap = new LinkedHashMap<>();
            try {
                for (String aKey1 : key) {
                    Object o = params.get(aKey1);
                    // A null value is signed and sent as an empty string rather than dropped.
                    if (o == null) {
                        o = "";
                    }
                    encodeMap.put(MyURLEncoder.encode(aKey1, "utf-8"), MyURLEncoder.encode(String.valueOf(o).trim(), "utf-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The map is replaced wholesale by the encoded pairs, so later readers, including the
            // _timestamp lookup below, see encoded keys and values.
            params.clear();
            params.putAll(encodeMap);
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            // For params _appid=7 and _type=json, the signed text is '_appid=7&_type=json&key='
            // plus md5Short of the app key joined with the timestamp. The key pair goes only into
            // the digest, never into params.
            sb.append("key").append("=").append(Md5Util.md5Short(HttpUtil.appkey + params.get("_timestamp").toString()));
            LogUtil.e(TAG, "原始请求串：" + params.keySet());
            // _sign is added after the digest is computed, so it is not part of the text it signs.
            params.put("_sign", Md5Util.md5Short(sb.toString()).toLowerCase());
            LogUtil.e(TAG, "加签请求串：" + params.keySet());
        }
    };

    /**
     * One instance is shared by every request that passes a null config, so changing it changes
     * all of them.
     */
    private static final  NetConfig           NC                     = new CustomConfig();

    @Override
    protected boolean checkNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(FusionSDK.getApplication());
    }

    /**
     * Uses the version Small reports for that bundle and falls back to Profile.SDK_VERSION_CODE
     * when the bundle has no entry.
     */
    public static int getVersionCode() {
        Integer integer = Small.getBundleVersions().get("com.soltenex.pay");
        if (integer == null) {
            return Profile.SDK_VERSION_CODE;
        } else {
            return integer.intValue();
        }
    }


    private static NetCore sNetCore = new NetCore();

    public static NetCore getNetCore() {
        return sNetCore;
    }


    /**
     * Shows a toast only for CustomConfig tasks, including RequestConfig, whose toast flag is on;
     * any other config gets no message. Codes -1, 0 and 200 map to fixed strings, and any other
     * code is prefixed, e.g. 500 shows '500:' before the server_exception text.
     */
    private class ErrorListener implements OnErrorListener {
        @Override
        public void onError(NetTask task, int code, String message) {
            NetConfig config = task.config;
            if (config instanceof CustomConfig) {
                if (((CustomConfig) config).isToast()) {
                    if (code == -1) {
                        ToastUtil.toastShort(FusionSDK.getApplication(), FusionSDK.getString("net_link_error"));
                    } else if (code == 0) {
                        ToastUtil.toastShort(FusionSDK.getApplication(), FusionSDK.getString("net_exception"));
                    } else if (code == 200) {
                        ToastUtil.toastShort(FusionSDK.getApplication(), FusionSDK.getString("get_data_failure"));
                    } else {
                        ToastUtil.toastShort(FusionSDK.getApplication(), code + ":" + FusionSDK.getString("server_exception"));
                    }
                }
            }
        }
    }

    private class LogInterceptor implements Interceptor {
        @Override
        public String OnResult(NetTask task, String result) {
            LogUtil.e(TAG, "Request url: " + task.url + " Request result: " + result);
            return result;
        }
    }


    private NetCore() {
        //注册API转路由接口
        Class<Constant.Action> cls = Constant.Action.class;
        // Each field is read with get(null), so it must be a static String. A non-static or
        // non-String field throws, the catch below ends the loop, and later fields get no router.
        Field[] fields = cls.getFields();
        try {
            for (Field field : fields) {
                String action = (String) field.get(null);
                // The router's URL is fixed with whatever preInitUrl holds at construction, so a
                // later setPreInitUrl does not move these routers.
                Router.registerRouter(new Router(ServerApi.getURL(action), new RouterFun() {
                    @Override
                    public boolean preCall(String url, ParamsMap params, NetConfig config) {
                        return true;
                    }

                    @Override
                    public NetTask call(String url, ParamsMap params, NetConfig config, RequestCallback<?> callback) {
                        // Same fallbacks as createTask: a ParamsMap built from NP when params is
                        // null, and NC when config is null. Non-null params are used as given.
                        ParamsMap realParams = params == null ? ParamsMap.builder(NP).create() : params;
                        NetConfig realConfig = config == null ? NC : config;
                        return new NetTask(url, realParams, callback, realConfig);
                    }
                }));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //注册拦截器
        registerInterceptor(new LogInterceptor());
        //注册错误监听器
        registerErrorListener(new ErrorListener());
    }


    @Override
    protected NetTask createTask(String url, ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        return new NetTask(url, params == null ? ParamsMap.builder(NP).create() : params, callback, config == null ? NC : config);
    }

    @Override
    public Disposable sendRequest(String relativePath, ParamsMap params, NetConfig config, RequestCallback<?> callback) {
        // The path is resolved on every call, so a preInitUrl set after construction applies here.
        return super.sendRequest(ServerApi.getURL(relativePath), params, config, callback);
    }

    public static class RequestConfig extends CustomConfig {
        private boolean showLoading = true;

        public RequestConfig setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }
    }

    public static class CustomConfig extends NetConfig {
        public CustomConfig() {
            super();
        }

        public CustomConfig(String method) {
            super(method);
        }

        public boolean isToast() {
            return isToast;
        }


        private boolean isToast = true;

        /**
         * Copies headers, both timeouts, method and cache flag from the given config, and leaves
         * isToast as it is; returns this for chaining.
         */
        public CustomConfig apply(NetConfig config) {
            setHttpHeadMap(config.getHttpHeadMap());
            setConnectTimeout(config.getConnectTimeout());
            setMethod(config.getMethod());
            setReadTimeout(config.getReadTimeout());
            setUseCaches(config.isUseCaches());
            return this;
        }

        public CustomConfig setToast(boolean toast) {
            isToast = toast;
            return this;
        }
    }

}
