/*
 * Hosts a WebView page in an SDK activity and bridges page JavaScript to native login, payment,
 * user-info, title and navigation handling through an object exposed as "sdk". onCreateView
 * inflates the layout and configures settings and clients, and onCreate then loads any HTML passed
 * in the Intent. The WebViewClient switches between loading, error and content panels and
 * re-decides on each navigation, by host, whether the bridge stays attached. Bridge calls arrive
 * off the UI thread, so they hop to it through runOnUiThread or the shared mHandler, which also
 * delivers login results and opens the image picker. File-chooser callbacks wait in
 * mUploadMessage/mUploadMessage_2 until onActivityResult or the picker dialog's dismissal answers
 * them.
 */
package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.zenvono.lib.utils.FileUtil;
import com.zenvono.lib.utils.LogUtil;
import com.zenvono.lib.utils.PhoneUtil;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.activity.TabActivity.ScreenState;
import com.zenvono.pay.tracking.buried.BuriedPointTracker;
import com.zenvono.pay.dialog.RealNameDialog;
import com.zenvono.pay.engine.UserDao;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.inter.ZenvoNoSDKListener;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.pay.stats.DataStatsUtil;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.FileManager;
import com.zenvono.pay.utils.HttpUtil;
import com.zenvono.pay.utils.ToastUtil;
import com.zenvono.pay.utils.event.ConfigEvents;
import com.zenvono.pay.utils.UrlHandler;
import com.zenvono.pay.utils.WebViewHelper;
import com.zenvono.pay.view.BaseWebView;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class WebActivity extends BaseActivity{
	
	/**
	 * Appended, followed by PhoneUtil.app_version, to the WebView's default user agent in
	 * initWebSetting.
	 */
	public static final String USER_AGENT = "/zenvono_mobile_android_sdk";
	/**
	 * Intent extra keys: URL also names the second host allowed to keep the JS bridge, HTML is
	 * loaded as page content, CAN_CHANGE_SIZE defaults to true, and THIRD_LOGIN and VIP default to
	 * false; USER is the Bundle key used in GO_LOGIN messages.
	 */
	public static final String URL = "url";
	public static final String TITLE = "title";
	public static final String HTML = "html";
	public static final String CAN_CHANGE_SIZE = "canChangeSize";
	public static final String USER = "user";
	/**
	 * Global name under which page script reaches the bridge, e.g. sdk.login(json).
	 */
	private static final String INTERFACE_NAME = "sdk";
	public static final String THIRD_LOGIN = "thirdlogin";
	public static final String VIP = "vip";
	
	public static final String IS_PORTRAIT = "IS_PORTRAIT";
	
	/**
	 * Panel states for setCondition; each one makes exactly one of the loading panel, error panel
	 * or WebView visible.
	 */
	public static final int LOADING_CONDITION = 2;
	public static final int SUCCEED_CONDITION = 3;
	public static final int ERROR_CONDITION = 1;
	/**
	 * Message.what codes handled by mHandler; UPLOAD_IMAGE shares its value with REQ_CAMERA and
	 * LOADING_CONDITION, but they travel on separate channels and never meet.
	 */
	public static final int GO_FUNCTION = 255;
	
	private static final int UPLOAD_IMAGE=2;
	public static final int FILECHOOSER_RESULTCODE = 1;
	private static final int GO_LOGIN = 120;
	
	public static final String TAG = WebActivity.class.getSimpleName();

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int REQ_CAMERA = 2;
	private static final int REQ_CHOOSE = 3;
	/**
	 * Loaded once per class; OPEN icons show when the parent is not full screen and CLOSE icons
	 * when it is, with the BLACK variants used while the title bar is white.
	 */
	private static Drawable OPEN_DRAWABLE = ZenvoNoPaySDK.getDrawable("icon_open_def");
	private static Drawable CLOSE_DRAWABLE = ZenvoNoPaySDK.getDrawable("icon_close_def");
	
	private static Drawable OPEN_DRAWABLE_BLACK = ZenvoNoPaySDK.getDrawable("navigationbar_icon_open_black_def");
	private static Drawable CLOSE_DRAWABLE_BLACK = ZenvoNoPaySDK.getDrawable("navigationbar_icon_close_black_def");
	
	private ImageView ivWeb;
	BaseWebView mWebView;
	private LinearLayout mRlError;
	private RelativeLayout mRlLoading;
	private TextView mTvError;
	/**
	 * Held until uploadImage delivers the picked image or the picker dialog's dismissal answers
	 * with null.
	 */
	ValueCallback<Uri> mUploadMessage;//5.0以前用
	ValueCallback<Uri[]> mUploadMessage_2;//5.0以后用
	/**
	 * Set by setTitleWithColor only to White or Black; while null, onMyClick uses the same icons
	 * as for Black.
	 */
	public String Colorstate; 
	public String Black = "#1b1b1e";
	public String White = "#ffffff";
	/**
	 * Target path, regenerated on each selectImage from the current time; the camera writes here
	 * and onActivityResult re-saves the decoded bitmap to it.
	 */
	String imagePaths;
	AlertDialog dialog;
	String webBuriedType = "";
	//登录的回调
	ZenvoNoSDKListener loginCallback = ZenvoNoPaySDK.getInstance().getSdkListener();
	/**
	 * Captured at construction; requestToken and getRole read it and updateUserInfo mutates and
	 * persists this same object.
	 */
	UserInfo userInfo = ZenvoNoPaySDK.getInstance().getUserInfo();
	
	/**
	 * Evaluated once at construction, not at the moment an image is picked.
	 */
	boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	private JSCallJavaInterface mJsInterface;
	/**
	 * Set by the page through setBackShow; while false, onBackPressed does nothing at all.
	 */
	private boolean canGoBack = true;
	/**
	 * Raised by the bridge's loadUrl and consumed once by doUpdateVisitedHistory, so the newly
	 * loaded page becomes the only history entry.
	 */
	private boolean needClearHistory = false;//是否清除浏览历史记录
	
	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_FUNCTION:
				onHandleMessage(msg);
				break;
			case GO_LOGIN://登录回调
				Bundle data = msg.getData();
				UserInfo info = (UserInfo) data.getSerializable(USER);
				if (info != null) {
					// Calls BaseActivity.finishAll before handing openId and token to the login
					// callback; a bundle without a user is ignored.
					BaseActivity.finishAll();
					loginCallback.onLoginSuccess(info.getOpenId(),info.getToken());
					LogUtil.e("HttpUtil", "登录成功");
				}
				break;
			case UPLOAD_IMAGE:
				selectImage();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 关闭页面并通过反射调用消息中指定的方法
	 * @param msg
	 */
	protected void onHandleMessage(Message msg) {
		try {
			finish();
			String methodName = (String) msg.obj;
			LogUtil.e("mmm", "methodName:"+methodName);
			Method method = getClass().getDeclaredMethod(methodName);
			method.invoke(this);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mWebView is used right after super.onCreate, so the base class must already have run
		// onCreateView by here.
		super.onCreate(savedInstanceState);
		setContainerBackgroundWhite();
		mWebView.setBackgroundColor(Color.TRANSPARENT); 
		WebViewHelper.init(this, mWebView);
		loadDataUrl(this, mWebView);
		webBuriedType = BuriedPointTracker.typeFromIntent(getIntent());
		// Requests focus on press and release so the page's inputs can take focus; returning false
		// leaves the touch to the WebView's own handling.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			//强制通过编码获得焦点
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});
	}
	/**
	 * 加载通过Intent传入的html内容
	 * @param activity
	 * @param webView
	 */
	public void loadDataUrl(Activity activity, WebView webView) {
		String html = activity.getIntent().getStringExtra(HTML);
		LogUtil.e(TAG, "html=====>"+html);
		if (!TextUtils.isEmpty(html)) {
			webView.loadDataWithBaseURL(null, html, "text/html", "utf-8",null); 
			mHtml = html;
		}
	}

	/**
	 * 处理登录逻辑
	 * @param data
	 */
	private void setLogin(String data) {
		if (activityIsAvailable()) {
			UserInfo info = UserInfo.newUserInfoWithData(data);
			if (info != null) {
				ZenvoNoPaySDK.getInstance().setUserInfo(info);
				UserDao.getInstance(getActivity()).insertUser(info);
				if (loginCallback != null) {//只有登录回调不为空的时候才会发送登录的消息
					Message message = new Message();
					message.what = GO_LOGIN;
					Bundle bundle = new Bundle();
					bundle.putSerializable(USER, info);
					message.setData(bundle);
					mHandler.sendMessage(message);
				}
			}else{
				LogUtil.e(TAG, "登录失败");
				if (loginCallback!=null) {
					loginCallback.onLoginFailure("user:json"+ZenvoNoPaySDK.getString("af_parse_exception"));
				}
			}
		}
	}

	@Override
	public View onCreateView() {
		View view = inflateViewByXML("activity_webview");
		mWebView = (BaseWebView) findViewByName(view, "webView");
		mRlError = (LinearLayout) findViewByName(view, "rl_error");
		mRlLoading = (RelativeLayout) findViewByName(view, "rl_loading");
		mTvError = (TextView) findViewByName(view, "tv_error");

		int color = ZenvoNoPaySDK.getResources().getColor(AFResourceUtil.getColorId(this, "theme_color"));
		mTvError.setText(AppUtil.textChangerColor(ZenvoNoPaySDK.getString("net_error"),color,5,9));
		mRlError.setOnClickListener(this);
		initWebSetting();
		initWeb();
		if (getIntent().getBooleanExtra(VIP, false)) {//如果是vip，会有个背景
			setTitleViewColor(AFResourceUtil.getColor(this,"tt_titleview"));
		}
		return view;
	}

	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "AddJavascriptInterface"})
	private void initWebSetting() {
			// 开启webview页面的JavaScript支持
			WebSettings mWebViewSetting = mWebView.getSettings();
			mWebViewSetting.setJavaScriptEnabled(true);
			mWebViewSetting.setDomStorageEnabled(true);
			mWebViewSetting.setAllowFileAccess(true); 
			mWebViewSetting.setLoadWithOverviewMode(true);
			mWebViewSetting.setAllowContentAccess(true);
			mWebViewSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			mWebViewSetting.setBuiltInZoomControls(false); // 隐藏原生的缩放控件
			mWebViewSetting.setSupportZoom(false); // 不支持缩放
			mWebViewSetting.setUseWideViewPort(true);
			mWebViewSetting.setSupportMultipleWindows(false); // 不支持多窗口
			mWebViewSetting.setGeolocationEnabled(true);
			mWebViewSetting.setBlockNetworkImage(false);
			mWebViewSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mWebViewSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW); // 不允许混合内容
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				WebView.setWebContentsDebuggingEnabled(LogUtil.isLogEnabled());
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				mWebViewSetting.setMediaPlaybackRequiresUserGesture(false);
			}
			String userAgentString = mWebViewSetting.getUserAgentString();
			LogUtil.e(TAG, "当前浏览器的ua："+userAgentString + USER_AGENT + PhoneUtil.app_version);
			mWebViewSetting.setUserAgentString(userAgentString + USER_AGENT + PhoneUtil.app_version);
			// The bridge object is created once; null (from an override of getJsCallJavaInterface)
			// keeps it detached on every page.
			mJsInterface = getJsCallJavaInterface();
			// Gates the bridge for the starting URL before anything loads.
			setJsInterfaceFor(getIntent().getStringExtra(URL));
	}

	/**
	 * js接口只给SDK服务器和本页打开时所在域名的http(s)页面，其他页面（外部链接、本地文件等）拿不到
	 * @param url 将要加载的页面
	 */
	private void setJsInterfaceFor(String url) {
		String host = AppUtil.checkUrl(url) ? Uri.parse(url).getHost() : null;
		if (mJsInterface != null && host != null && (host.equalsIgnoreCase(Uri.parse(ServerApi.getURL("")).getHost())
				|| host.equalsIgnoreCase(Uri.parse(String.valueOf(getIntent().getStringExtra(URL))).getHost()))) {
			mWebView.addJavascriptInterface(mJsInterface, INTERFACE_NAME);
		} else {
			mWebView.removeJavascriptInterface(INTERFACE_NAME);
		}
	}

	@Override
	protected void bindListener() {
		boolean canChangeSize = getIntent().getBooleanExtra(CAN_CHANGE_SIZE,true);
		boolean thirdLogin = getIntent().getBooleanExtra(THIRD_LOGIN,false);
		boolean isPortrait = getIntent().getBooleanExtra(IS_PORTRAIT, false);
		if (isPortrait) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置为屏幕方向为竖屏
		}
		ivWeb = getIvWeb();
		ivWeb.setOnClickListener(this);
		ivWeb.setVisibility(canChangeSize ? View.VISIBLE
				: View.GONE);
		if (thirdLogin) {
			getLeftView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		if (!canChangeSize) {//这里如果不可以变的话，应该是有个关闭的按钮的
			iv_right_close.setVisibility(View.VISIBLE);
			ivWeb.setVisibility(View.GONE);
			iv_right_close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (thirdLogin) {
						finish();
					}else {
						onBackPressed();
					}
				}
			});
		}
	}
	
	private void initWeb() { 
		mWebView.setWebChromeClient(new Myclient()); 
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				LogUtil.e(TAG, "加载的url----》》" + url);
				if (UrlHandler.handleUrl(WebActivity.this, url)) {
					return true;
				}
				setJsInterfaceFor(url);
				return false;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				//证书校验失败时取消加载
			    handler.cancel();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				LogUtil.e(TAG, "页面加载失败");
				setCondition(ERROR_CONDITION);
				isPageError = true;
			}

			@Override
			public void onPageFinished(WebView webView, String url) {
				LogUtil.e(TAG, "页面加载完成");
				LogUtil.e("TAG", "Cookies = " + (CookieManager.getInstance().getCookie(url) != null ? "present" : "none"));
				// The 500 ms delay checks isPageError when it fires, so an error reported within
				// that window keeps the error panel showing.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (!isPageError) {
							LogUtil.e(TAG, "页面加载成功");
							setCondition(SUCCEED_CONDITION);
						}
					}
				}, 500);
				//回到空白页时重新加载传入的html
				int currentPage = mWebView.copyBackForwardList().getSize();
				if (mWebView.getUrl().equals("about:blank")&& currentPage > 1 && 
						!TextUtils.isEmpty(mHtml)) {
					mWebView.clearHistory();
					mWebView.loadDataWithBaseURL(null, mHtml, "text/html", "utf-8",null); 
				}
			}

			@Override
			public void onPageStarted(WebView webView, String url, Bitmap favicon) {
				LogUtil.e(TAG, "页面加载开始:"+url);
				// Re-gating here also covers loads that never pass through
				// shouldOverrideUrlLoading; isPageError is reset so a previous failure does not
				// hide this page.
				setJsInterfaceFor(url);
				setCondition(LOADING_CONDITION);
				isPageError = false;
			}
			
			/**
			 * 在加载完网页后清除掉前面的历史记录
			 */
			@Override
			public void doUpdateVisitedHistory(WebView view, String url,boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
				if (needClearHistory) {
					view.clearHistory();
					needClearHistory = false;
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (canGoBack) {
			TabActivity activity = (TabActivity) getParent();
			if (activity != null) {
				LogUtil.e("webBACK", "该网页是否可以回退:"+mWebView.canGoBack());
				LogUtil.e("webBACK", "是否可以切换屏幕:"+(activity.mScreenState == ScreenState.FULL && !mWebView.canGoBack()));
				if (activity.mScreenState == ScreenState.FULL && !mWebView.canGoBack()) {
					ivWeb.performClick();
					return;
				}
			}

			if (mWebView.canGoBack()) {
				LogUtil.e("webBACK", "mWebView.goBack()");
				mWebView.goBack();
			} else {
				super.onBackPressed();
				BuriedPointTracker.trackBack(webBuriedType);
			}
		}
	}
	
	/**
	 * Subclasses can override this to expose a different bridge object under the same name.
	 */
	public JSCallJavaInterface getJsCallJavaInterface() {
		return new MyJavaScript();
	}
	
	public interface JSCallJavaInterface {}
	
	/**
	 * Bridge methods run on a WebView worker thread, so anything touching views is wrapped in
	 * runOnUiThread.
	 */
	private class MyJavaScript implements JSCallJavaInterface{
        @JavascriptInterface
        public void download(String url) {
        	LogUtil.e(getTag(), "下载地址为" + url);
        	AppUtil.openBrowser(WebActivity.this,url);
        }

        @JavascriptInterface
	    public void login(String message) {
	    	LogUtil.e(TAG, "第三方登录返回的字符串：" + message);
	    	try {
	    		JSONObject jsonObject = new JSONObject(message);
	    		int errorCode = jsonObject.getInt("code");
	    		String msg = jsonObject.getString("msg");
	    		String  data = jsonObject.getString("data");
	    		if (errorCode == 0) {
	    			try {
	    				setLogin(data);//处理登录相关逻辑
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
	    		}else{
	    			showShortToast(msg);
	    		}
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    		LogUtil.e(getTag(), e.getMessage().toString());
	    	}
	    }

	    @JavascriptInterface
	    public String requestToken() {
	    	if (userInfo == null) {
	    		return "";
	    	}else{
	    		return userInfo.getToken();
	    	}
	    }

	    @JavascriptInterface
	    public String getGameId(){//获取appId给H5
	    	return HttpUtil.appId;
	    }

	    @JavascriptInterface
	    public String getRole(){//获取角色信息给H5
	    	try {
	    		if (userInfo == null||userInfo.getRole() == null) {
	    			return "";
	    		}
	    		JSONObject object = new JSONObject();
	    		object.put("_token", userInfo.getToken());
				object.put("_roleId", userInfo.getRole().roleId);
				object.put("_roleName", userInfo.getRole().roleName);
				object.put("_roleLevel", userInfo.getRole().roleLevel);
				object.put("_roleLevelName", userInfo.getRole().roleLevelName);
				object.put("_zoneId", userInfo.getRole().zoneId);
				object.put("_zoneName", userInfo.getRole().zoneName);
	    		return object.toString();
			} catch (Exception e) {
				return "";
			}
	    }

	    @JavascriptInterface
	    public void payResult(final boolean is_success,final String message,final String data){
	    	LogUtil.e(TAG, "is_success："+is_success+",message:"+message+",data:"+data);
	    	runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ZenvoNoSDKListener sdkListener = ZenvoNoPaySDK.getInstance().getSdkListener();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String sn = jsonObject.getString("sn");
                        String fee = jsonObject.getString("fee");
                        if (is_success) {
                        	WebActivity.this.setResult(101);
                            WebActivity.this.finish();
                            DataStatsUtil.statisticsH5Pay(sn,Double.valueOf(fee));
                        } else {
                        	WebActivity.this.setResult(102);
                            WebActivity.this.finish();
                        }
                    } catch (Exception e) {
                    	WebActivity.this.setResult(102);
                        WebActivity.this.finish();
                    }
				}
			});
	    }

	    /**
	     * 修改完用户信息，保存到本地
	     * @param isChange
	     * @param data
	     */
	    @JavascriptInterface
	    public void updateUserInfo(boolean isChange, String data){
	    	if (isChange) {
    			try {
					JSONObject object = new JSONObject(data);
					userInfo.setMobile(object.getString("mobile"));
					userInfo.setRealName(object.getBoolean("is_real"));
					userInfo.setRealName(object.getString("real_name"));
					userInfo.setIdNum(object.getString("card_no"));
					userInfo.setSub_nickname(object.getString("sub_nickname"));
					userInfo.setUsername(object.getString("username"));
					if (object.has("vip") && "soltenex".equals("zenvono")) {
						userInfo.setVipLevel(object.getInt(VIP));
					}
					UserDao.getInstance(getActivity()).insertUser(userInfo);
				} catch (Exception e) {
					LogUtil.e(TAG, "H5刷新客户端用户信息失败");
				}
	    	}
	    }
	    
	    @JavascriptInterface
	    public void closeSdkPage(){
	        // called on the JavaScript thread; in the centre finish() pops the group's views
	        runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
	    }
	    
	    @JavascriptInterface
	    public void setTitleWithColor(final String title,final String color){
	    	runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (!TextUtils.isEmpty(title)) {
						getTvTitle().setText(title);
					}
					if (!TextUtils.isEmpty(color)) {
						try {
							setTitleViewColor(Color.parseColor(color));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
					if (White.equals(color)) {
						getTvTitle().setTextColor(Color.parseColor(Black));
						getLeftView().setImageResource(AFResourceUtil.getDrawableId(WebActivity.this, "black_nav_btn_back"));
					}else if (Black.equals(color)) {
						getTvTitle().setTextColor(Color.parseColor(White));
						getLeftView().setImageResource(AFResourceUtil.getDrawableId(WebActivity.this, "icon_white_def"));
					} 
					// The resize icon and Colorstate are updated only while that button is visible
					// and a TabActivity parent exists.
					if(ivWeb.getVisibility() == View.VISIBLE){
						TabActivity mTabActivity = (TabActivity) getParent();
						if (mTabActivity!=null) {
							if (White.equals(color)) {
								Colorstate = White;
								ivWeb.setImageDrawable(mTabActivity.mScreenState == ScreenState.FULL ? CLOSE_DRAWABLE_BLACK:OPEN_DRAWABLE_BLACK);
							} else if(Black.equals(color)) {
								Colorstate = Black;
								ivWeb.setImageDrawable(mTabActivity.mScreenState == ScreenState.FULL ? CLOSE_DRAWABLE:OPEN_DRAWABLE);
							}
						}
					}
				}
			});
	    }
	    
	    @JavascriptInterface
	    public void getRealNameDialog(){
	    	runOnUiThread(new Runnable() {
	    		
	    		@Override
	    		public void run() {
	    			if (activityIsAvailable()) {
	    				RealNameDialog realNameDialog = new RealNameDialog(WebActivity.this, true, true, true);
	    				realNameDialog.setRealNameCallback(new RealNameDialog.RealNameCallback() {

							@Override
							public void realnameSucces() {
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {  
									mWebView.loadUrl("javascript:callRefresh()");  
								}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
									mWebView.evaluateJavascript("javascript:callRefresh()", new ValueCallback<String>() { 
										@Override  
										public void onReceiveValue(String value) { 
											LogUtil.d(TAG, "onReceiveValue:value:"+value);
											mWebView.reload(); 
										} 
									}); 
								} 
							}
						});
	    				realNameDialog.show();
	    			}
	    		}
	    	});
	    }
	    
	    @JavascriptInterface
	    public void setBackShow(final boolean isShow){
	    	runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					LogUtil.e("WebJs", "是否显示回退："+isShow);
					getLeftView().setVisibility(isShow?View.VISIBLE:View.GONE);
					canGoBack = isShow;
				}
			});
	    }
	    
	    @JavascriptInterface
	    public void loadUrl(final String url){
	    	runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					LogUtil.e("WebJs", "loadurl："+url);
					if (mWebView!=null && AppUtil.checkUrl(url)) {
						needClearHistory = true;
						setJsInterfaceFor(url);
						mWebView.loadUrl(url);
					}
				}
			});
	    }
    }
	
	@Override
	public String getAnfanTitle(){
		String title = getIntent().getStringExtra(TITLE);
		if (getString("user_agreement_title").equals(title)) {
			setAnfanBackGameVisibility(false);
		}else{
			if (getString("user_recommend").equals(title)) {
				return "";
			}
		}
		return title;
	}
	
	/**
	 * Item 0 opens the camera and item 1 the gallery. Dismissing the dialog without a choice
	 * answers any pending chooser callback with null so the page is not left waiting.
	 */
	protected void selectImage() {
		if (sdCardExist) {
			imagePaths = FileManager.appTempFile.getPath() + "/" + System.currentTimeMillis() + ".jpg";
			String[] items = new String[] {ZenvoNoPaySDK.getString("af_open_camera"), ZenvoNoPaySDK.getString("af_select_gallery")};
			dialog = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT)
			.setTitle(ZenvoNoPaySDK.getString("af_upload_pic")).setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					switch (which) {
					case 0:
						openCamera();
						break;
					case 1:
						chosePic();
						break;
					}
				}
			}).create();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@SuppressLint("NewApi")
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					LogUtil.e(TAG, "onDismiss");
					if (mUploadMessage != null) {
						mUploadMessage.onReceiveValue(null);
					}
					if (mUploadMessage_2 != null) {
						mUploadMessage_2.onReceiveValue(null);
					}
				}
			});
			if (activityIsAvailable()) {
				dialog.show();
			}
		}else{
			ToastUtil.toastShort(this, getString("SDcard_no_exit"));
		}
	}

	/**
	 * 打开相机
	 */
	private void openCamera(){
		// Removing the dismiss listener first stops the dialog's own dismissal from answering the
		// callback with null before onActivityResult can deliver the image.
		dialog.setOnDismissListener(null);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(imagePaths);
		if(!file.exists()){
			file.getParentFile().mkdirs();
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		} else {
			ContentValues contentValues = new ContentValues(1);
			contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues));
		}
		startActivityForResult(intent, REQ_CAMERA);
	}
	/**
	 * Registers the captured file's path as a JPEG in the MediaStore images table.
	 */
	private void afterOpenCamera(){
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, imagePaths);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
		getActivity().getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
	
	/**
	 * 选择图片
	 */
	private void chosePic(){
		dialog.setOnDismissListener(null);
		Intent choseIntent = new Intent(Intent.ACTION_PICK, null);
		choseIntent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(choseIntent, REQ_CHOOSE);
	}
	private String afterChosePic(Intent data){
		if(data == null){
			return null;
		}
		Uri uri = data.getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor =  getActivity().managedQuery(uri,  
				proj, null, null, null);  
		if(actualimagecursor == null){
			ToastUtil.toastShort(this, getString("not_find_image"));
			return null;
		}else{
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			actualimagecursor.moveToFirst();
			String img_path = actualimagecursor
					.getString(actual_image_column_index);
			if (img_path == null) {
				return null;
			}
			//暂不支持的图片格式，给予提示 
			String end = img_path.substring(img_path.lastIndexOf(".") + 1);
			if (!end.equalsIgnoreCase("png") && !end.equalsIgnoreCase("jpg")  
					&& !end.equalsIgnoreCase("jpeg") && !end.equalsIgnoreCase("gif")) {  
				ToastUtil.toastShort(this, getString("illegal"));
				return null;
			}
			return img_path;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String filePath = null;
		Uri result = null;
		Bitmap bitmap = null;
		if (mUploadMessage != null || mUploadMessage_2 != null) {
			if (requestCode == REQ_CAMERA && getActivity().RESULT_OK == resultCode) {
				afterOpenCamera();
				File file=new File(imagePaths);
				if(file.exists()){
					result = Uri.fromFile(file);
					//通知媒体库更新
					getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
					filePath = imagePaths;
					LogUtil.e(getTag(), "result1:"+result);
					LogUtil.e(getTag(), "path1:"+filePath);
					bitmap = getBitmapFromUri(result, this);
				}
			}else if (requestCode == REQ_CHOOSE && getActivity().RESULT_OK == resultCode) {
				if (data != null) {
					result = data.getData();
				}
				LogUtil.e(getTag(), "result2:"+result);
				bitmap = getBitmapFromUri(result, this);
			}
			if (bitmap!=null) {
				FileUtil.saveFile(this,imagePaths,bitmap,new FileUtil.OnFinishListener() {
					@Override
					public void onFinish() {
						Uri result = Uri.fromFile(new File(imagePaths));
						LogUtil.e(getTag(), "result::"+result);
						uploadImage(result);
					}
				});
			}else{
				uploadImage(result);
			}
		}
	}
	/**
	 * Any failure, including a missing image, yields null, which sends onActivityResult down the
	 * raw-URI path.
	 */
	public static Bitmap getBitmapFromUri(Uri uri,Context mContext) {
		try {
			return MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Answers whichever callback is set, preferring the older single-URI one, and clears it so
	 * each pick is answered once; the newer callback receives a one-element array or null.
	 */
	private void uploadImage(Uri result) {
		if (mUploadMessage != null) {
			LogUtil.e(getTag(), "mUploadMessage:"+mUploadMessage);
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else if(mUploadMessage_2 != null) {
			LogUtil.e(getTag(), "mUploadMessage_2:"+mUploadMessage_2);
			Uri[] uris = result!=null? new Uri[]{result}:null;
			mUploadMessage_2.onReceiveValue(uris);
			mUploadMessage_2 = null;
		}
	}
	
	/**
	 * The openFileChooser overloads are not overrides; older WebView versions look them up by
	 * name. Every route stores the callback and posts UPLOAD_IMAGE, so the picker dialog opens on
	 * a later main-loop pass.
	 */
	private class Myclient extends WebChromeClient {
		/**
		 * 上传图片
		 * @param uploadMsg
		 * @param acceptType
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType){  
		    Log.e(getTag(), "openFileChooser1");
		    mUploadMessage = uploadMsg;
		    mHandler.sendEmptyMessage(UPLOAD_IMAGE);
		    Log.e(getTag(), "openFileChooser1");
		}  
		
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "");
			Log.e(getTag(), "openFileChooser2");
		}

		public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType,
				String capture) {
			openFileChooser(uploadMsg, acceptType);
			Log.e(getTag(), "openFileChooser3");
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// Returning true takes ownership of the callback, which must then be answered through
			// uploadImage or the dialog's dismissal.
			mUploadMessage_2 = filePathCallback;
		    mHandler.sendEmptyMessage(UPLOAD_IMAGE);
		    Log.e(getTag(), "openFileChooser4");
			return true;
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			//当前加载进度
			LogUtil.e(TAG, "当前加载进度10:" + newProgress);
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			//获取该网页的标题
			LogUtil.e(TAG, "该网页的标题："+title);
			if (TextUtils.isEmpty(getIntent().getStringExtra(TITLE)) && !TextUtils.isEmpty(title)) {
			}
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,JsResult result) {
			LogUtil.e(TAG, "onJsConfirm:" + message);
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,JsResult result) {
			LogUtil.e(TAG, "onJsAlert:" + message);
			ToastUtil.toastShort(WebActivity.this, message);
			return false;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
	}

	/**
	 * Shared by onPageStarted (reset), onReceivedError (set) and the delayed success check in
	 * onPageFinished.
	 */
	private boolean isPageError = false;
	/**
	 * Any value other than the three constants, such as 0, hides all three views.
	 */
	private void setCondition(int showCondition) {
		mRlLoading.setVisibility(showCondition == LOADING_CONDITION ? View.VISIBLE:View.GONE);
		mRlError.setVisibility(showCondition == ERROR_CONDITION ? View.VISIBLE:View.GONE);
		mWebView.setVisibility(showCondition == SUCCEED_CONDITION ? View.VISIBLE:View.GONE);
	}
	/**
	 * HTML from the Intent, kept so onPageFinished can reload it from about:blank.
	 */
	private String mHtml;

	@Override
	protected void onMyClick(View v) {
		if(v == mRlError){
			mWebView.reload();
		}
		if (v==ivWeb) {
			TabActivity mTabActivity = (TabActivity) getParent();
			if (mTabActivity!=null) {
				ScreenState screenState = mTabActivity.switchScreen();
				BuriedPointTracker.trackScreenSwitch(screenState, webBuriedType);
				if (Colorstate!=null) {
					if (Colorstate.equals(White)) {
						ivWeb.setImageDrawable(screenState == ScreenState.FULL ? CLOSE_DRAWABLE_BLACK:OPEN_DRAWABLE_BLACK);
					}else{
						ivWeb.setImageDrawable(screenState == ScreenState.FULL ? CLOSE_DRAWABLE:OPEN_DRAWABLE);
					}
				}else{
					ivWeb.setImageDrawable(screenState == ScreenState.FULL ? CLOSE_DRAWABLE:OPEN_DRAWABLE);
				}
			}
		}
	}
	
	@Override
	void onClickBuriedPoint(View view) {}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
	
	/**
	 * 接收横竖屏改变事件
	 * @param configurationChanged
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onConfigurationChangedEvent(ConfigEvents.ConfigurationChanged configurationChanged) {
		if (configurationChanged.isChanged()) {
			LogUtil.e(TAG, "网页横竖屏改变:onConfigurationChangedEvent");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		BuriedPointTracker.trackResume(webBuriedType);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		BuriedPointTracker.trackPause(webBuriedType);
	}
}
