/*
 * Sends analytics events to a fixed list of tracking channels, each a BaseStats singleton, so
 * callers can report login, registration, payments, custom and role events and activity lifecycle
 * steps through one static facade. initStats must run first: it copies manifest meta-data into
 * static HttpUtil fields and reads the OAID, then initialises each channel. Every broadcast loops
 * over statsChannels in array order, so a channel that throws stops the channels after it from
 * receiving that event. The payment entry points differ only in the payWay label they pass down.
 */
package com.zenvono.pay.stats;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.entity.RoleInfo;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class DataStatsUtil
{
	public static final int LOGIN_CODE = 2;
	/**
	 * Six channels, called in this order for every event; an entry added here receives all
	 * broadcasts and lifecycle calls without further wiring.
	 */
	private static BaseStats[] statsChannels = {HuiChuanStats.INSTANCE, RangersAppLogStats.INSTANCE,GDTActionStats.INSTANCE,DataEyeStats.INSTANCE,DataFocusStats.INSTANCE,KSStats.INSTANCE};

	public static final String TAG = "DataStats";
	/**
	 * Action types 0 and 1 are both reported as registration; only LOGIN_CODE (2) is reported as a
	 * login.
	 */
	private static final int PAY_TYPE_LOGIN = 0;

	private static final int PAY_TYPE_REGISTER = 1;

	public static final String CNY = "CNY";

	public static final String CREATE_ROLE = "create_role";
	public static final String UPLOAD_ROLE = "upload_role";
	public static final String ROLE_LEVEL_UP = "role_level_up";

	public static final String ROLE_ID = "role_id";
	public static final String ROLE_NAME = "role_name";
	public static final String ZONE_ID = "zone_id";//区服
	public static final String ROLE_LEVEL = "role_level";
	public static final String H5 = "h5";
	private static final String PAY_CHANNEL_WECHAT = "Wechat";
	private static final String PAY_CHANNEL_ALIPAY = "AliPay";
	private static final String PAY_CHANNEL_UNIONPAY = "UnionPay";
	private static final String PAY_CHANNEL_PLATFORM = "ExamplePay";

	/**
	 * 初始化统计SDK
	 * @param app
	 * @return void
	 */
	public static void initStats(Context app)
	{
		// Meta-data is loaded before any channel's initStats runs, so the HttpUtil fields already
		// hold the manifest values when the channels start.
		loadMetaData(app);
		OaidUtil.readOaid(app);
		for (BaseStats baseStats : statsChannels)
		{
			baseStats.initStats(app);
		}
	}


	/**
	 * 注册或登录行为
	 * @param userInfo
	 * @return void
	 */
	public static void statisticsLoginOrRegister(UserInfo userInfo)
	{
		int type = userInfo.getActionType();
		// Action types other than 0, 1 and 2 reach no channel call and are dropped silently.
		switch (type)
		{
			case PAY_TYPE_LOGIN:
			case PAY_TYPE_REGISTER:
				LogUtil.e(TAG,"注册行为,type="+type);
				for (BaseStats baseStats : statsChannels)
				{
					baseStats.statsRegister(userInfo);
				}
                break;
			case LOGIN_CODE:
				LogUtil.e(TAG,"登录行为,type="+type);
				for (BaseStats baseStats : statsChannels)
				{
					baseStats.statsLogin(userInfo);
				}
			// The login case runs on into default, which only breaks, so no further channel method
			// is called.
			default:
				break;
		}
	}

	/**
	 * 支付行为
	 * @param orderInfo
	 * @param payWay
	 * @return void
	 */
	private static void dispatchPayment(OrderInfo orderInfo, String payWay)
	{
		// Shared by the four OrderInfo-based pay methods; each passes its own fixed payWay
		// constant, for example statisticsAilPay sends "AliPay".
		for (BaseStats baseStats : statsChannels)
		{
			baseStats.statsPayment(orderInfo, payWay);
		}
	}

	/**
	 * h5支付行为
	 * @param oid
	 * @param amount
	 * @return void
	 */
	public static void statisticsH5Pay(String oid,double amount)
	{
		for (BaseStats baseStats : statsChannels)
		{
			// This path carries only an order id and amount, tagged with payWay "h5", through the
			// statsPayment overload that takes no OrderInfo.
			baseStats.statsPayment(oid,amount,H5);
		}
	}
	/**
	 * 微信支付行为
	 * @param orderInfo
	 * @return void
	 */
	public static void statisticsWeiXinPay(OrderInfo orderInfo)
	{
		dispatchPayment(orderInfo,PAY_CHANNEL_WECHAT);
	}

	/**
	 * 支付宝支付行为
	 * @param orderInfo
	 * @return void
	 */
	public static void statisticsAilPay(OrderInfo orderInfo)
	{

		dispatchPayment(orderInfo,PAY_CHANNEL_ALIPAY);
	}

	/**
	 * 银联支付行为
	 * @param orderInfo
	 * @return void
	 */
	public static void statisticsUnionPay(OrderInfo orderInfo)
	{

		dispatchPayment(orderInfo,PAY_CHANNEL_UNIONPAY);
	}

	/**
	 * 平台支付行为
	 * @param orderInfo
	 * @return void
	 */
	public static void statisticsAFPay(OrderInfo orderInfo)
	{

		dispatchPayment(orderInfo,PAY_CHANNEL_PLATFORM);
	}

	/**
	 * 正常支付行为
	 * @param oid
	 * @param amount
	 * @param payWay
	 * @return void
	 */
	public static void statisticsNormalPay(String oid,double amount,String payWay)
	{
		for (BaseStats baseStats : statsChannels)
		{
			baseStats.statsPayment(oid,amount,payWay);
		}
	}

	/**
	 * 自定义事件
	 * @param eventName
	 * @param eventValue
	 * @return void
	 */
	public static void onEvent(String eventName, Map<String, String> eventValue)
	{
		LogUtil.e(TAG, "onEvent:" + eventName);
		for (BaseStats baseStats : statsChannels)
		{
			baseStats.onEvent(eventName,eventValue);
		}
	}

	/**
	 * 角色事件（CREATE_ROLE / ROLE_LEVEL_UP），参数为角色id、名字、等级和区服
	 */
	public static void onRoleEvent(String eventName, RoleInfo role)
	{
		// Flattens the role into string parameters, so level 30 is sent as "30"; a null role
		// throws NullPointerException before any channel is called.
		Map<String, String> params = new HashMap<String, String>();
		params.put(ROLE_ID, role.roleId);
		params.put(ROLE_NAME, role.roleName);
		params.put(ROLE_LEVEL, String.valueOf(role.roleLevel));
		params.put(ZONE_ID, role.zoneId);
		onEvent(eventName, params);
	}


	public static void onResume(Context context)
	{
		LogUtil.i(TAG, "执行统计onResume");
		for (BaseStats baseStats : statsChannels)
		{
			baseStats.onResume(context);
		}
	}

	public static void onPause(Context context)
	{
		LogUtil.i(TAG, "执行统计onPause");
		for (BaseStats baseStats : statsChannels)
		{
			baseStats.onPause(context);
		}
	}

	public static void onDestroy(Context context)
	{
		LogUtil.i(TAG, "执行统计onDestroy");
		for (BaseStats baseStats : statsChannels)
		{
			baseStats.onDestroy(context);
		}
	}


	/**
	 * Returns defaultValue when it is non-empty, so a value already set in code wins over the
	 * manifest; the bundle is read only when the default is empty. Any stored type becomes text
	 * through toString, so an Integer 12345 under the key yields "12345". A missing key or a null
	 * entry yields "" rather than null.
	 */
	private static String getMetaString(Bundle bundle, String key, String defaultValue)
	{
		String value = defaultValue;
		if (TextUtils.isEmpty(value))
		{
			if (bundle.containsKey(key))
			{
				Object temp = bundle.get(key);
				if (temp != null)
				{
					value = temp.toString();
				}
			}
		}
		if (TextUtils.isEmpty(value))
		{
			value = "";
		}

		return value;
	}

	private static void loadMetaData(Context context)
	{
		try
		{
			// The GET_META_DATA flag is needed for metaData to be filled in; the lookup is for
			// this app's own package.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			// Without meta-data nothing is assigned, and each HttpUtil field keeps its earlier
			// value.
			if (bundle != null)
			{
				HttpUtil.dataEyeAppId = getMetaString(bundle, "DATA_EYE_APPID", HttpUtil.dataEyeAppId);
				HttpUtil.trackingIO_APPKEY= getMetaString(bundle, "TRACKINGIO_APPKEY", HttpUtil.trackingIO_APPKEY);
				HttpUtil.APP_LOG_APPID= getMetaString(bundle, "APP_LOG_APPKID", HttpUtil.APP_LOG_APPID);
				HttpUtil.APP_LOG_APPNAME= getMetaString(bundle, "APP_LOG_APPNAME", HttpUtil.APP_LOG_APPNAME);
				HttpUtil.Tencent_UserActionSetID= getMetaString(bundle, "TENCENT_USERACTIONSETID", HttpUtil.Tencent_UserActionSetID);
				HttpUtil.Tencent_AppSecretKey= getMetaString(bundle, "TENCENT_APPSECRETKEY", HttpUtil.Tencent_AppSecretKey);
				HttpUtil.KuaiShou_AppId= getMetaString(bundle, "KUAISHOU_APPID", HttpUtil.KuaiShou_AppId);
				HttpUtil.KuaiShou_AppName= getMetaString(bundle, "KUAISHOU_APPNAME", HttpUtil.KuaiShou_AppName);
				HttpUtil.HuiChuan_AppId= getMetaString(bundle, "HUICHUAN_APPID", HttpUtil.HuiChuan_AppId);
				HttpUtil.HuiChuan_AppName= getMetaString(bundle, "HUICHUAN_APPNAME", HttpUtil.HuiChuan_AppName);

				LogUtil.e(TAG,"meta:dataEyeAppId:"+HttpUtil.dataEyeAppId);
				LogUtil.e(TAG,"meta:trackingio:"+HttpUtil.trackingIO_APPKEY);
				LogUtil.e(TAG,"meta:applog_appid:"+HttpUtil.APP_LOG_APPID);
				LogUtil.e(TAG,"meta:applog_appname:"+HttpUtil.APP_LOG_APPNAME);
				LogUtil.e(TAG,"meta:Tencent_UserActionSetID:"+HttpUtil.Tencent_UserActionSetID);
				// the secret key itself is never written to the log
				LogUtil.e(TAG,"meta:Tencent_AppSecretKey:"+(TextUtils.isEmpty(HttpUtil.Tencent_AppSecretKey) ? "" : "******"));
				LogUtil.e(TAG,"meta:KuaiShou_AppId:"+HttpUtil.KuaiShou_AppId);
				LogUtil.e(TAG,"meta:KuaiShou_AppName:"+HttpUtil.KuaiShou_AppName);
				LogUtil.e(TAG,"meta:HuiChuan_AppId:"+HttpUtil.HuiChuan_AppId);
				LogUtil.e(TAG,"meta:HuiChuan_AppName:"+HttpUtil.HuiChuan_AppName);
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// The exception is only logged, so initStats still goes on to read the OAID and start
			// the channels.
			e.printStackTrace();
			LogUtil.e(TAG, "读取 meta-data 数据异常");
		}
	}
}
