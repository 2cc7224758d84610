/*
 * Shows a message's HTML, passed in the launching Intent, inside a WebView with a title line, a
 * top progress bar and a JavaScript bridge. onCreateView builds and configures the WebView and its
 * clients. onCreate then hands the WebView to WebViewHelper and loads the HTML, keeping a copy in
 * mHtml. When a page finishes on about:blank with history behind it, the HTML is reloaded from
 * mHtml. Back steps through WebView history before closing, and a handler message with what
 * GO_FUNCTION closes the activity and calls a method of this class by name.
 */
package com.zenvono.pay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvono.lib.utils.LogUtil;
import com.zenvono.lib.utils.PhoneUtil;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.ToastUtil;
import com.zenvono.pay.utils.UrlHandler;
import com.zenvono.pay.utils.WebViewHelper;

public class MessageDetailsActivity extends BaseActivity {

    public static final String TAG = MessageDetailsActivity.class.getSimpleName();
    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String HTML = "html";//消息详情传递过来的html
    public static final String CONTENT_TITLE = "content_title";//消息详情传递标题
    /**
     * Value of Message.what that mHandler routes to onHandleMessage.
     */
    public static final int GO_FUNCTION = 0xff;
    /**
     * onPageFinished compares the WebView's current URL against this; on a match with history
     * behind it, mHtml is reloaded.
     */
    public static final String HTML_TAG = "about:blank";
    private ProgressBar mPB;
    WebView mWebView;
    /**
     * Name under which the bridge object is visible to page scripts, e.g. sdk.download(url).
     */
    private static final String INTERFACE_NAME = "sdk";
    /**
     * Appended, followed by PhoneUtil.app_version, to the WebView's default user agent.
     */
    public static final String USER_AGENT = "/zenvono_mobile_android_sdk";
    public TextView mTvContentTitle;

    @SuppressLint("HandlerLeak")
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {// 进行UI操作
            switch (msg.what) {
                case GO_FUNCTION:
                    onHandleMessage(msg);
                default:
                    break;
            }

        }
    };

    // 关闭页面后按消息中的方法名反射调用本类方法
    protected void onHandleMessage(Message msg) {
        // msg.obj must be a String naming a no-argument method declared on the runtime class
        // itself, since getDeclaredMethod skips inherited ones. A missing name, a wrong type or a
        // failing method is caught and only printed. finish() runs first, so the activity closes
        // even when the call fails.
        try {
            finish();
            String funcName = (String) msg.obj;
            getClass().getDeclaredMethod(funcName).invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void onClickBuriedPoint(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContainerBackgroundWhite();
        // Both calls use mWebView, which only onCreateView assigns.
        WebViewHelper.init(this, mWebView);
        loadDataUrl(this,mWebView);
    }
    /**
     * Loads the HTML extra as data with no base URL in UTF-8. An absent or empty extra leaves the
     * WebView untouched and mHtml null, so onPageFinished never reloads anything.
     */
    public void loadDataUrl(Activity activity, WebView webView) {
        String html = activity.getIntent().getStringExtra(HTML);
        LogUtil.e(WebActivity.TAG,"html=====>"+html);
        if (!TextUtils.isEmpty(html)) {

            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            mHtml = html;
        }
    }
    /**
     * Last HTML loaded by loadDataUrl; onPageFinished reloads it when the WebView ends up on
     * about:blank.
     */
    private String mHtml;

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public View onCreateView() {
        // Views are looked up by resource name, so the layout must define progressBar_top, webView
        // and tv_content_title.
        View view = inflateViewByXML("activity_message_details");
        mPB = (ProgressBar) findViewByName(view, "progressBar_top");
        mWebView = (WebView) findViewByName(view, "webView");
        mTvContentTitle  = (TextView) findViewByName(view, "tv_content_title");
        // A missing CONTENT_TITLE extra gives null, which the TextView shows as empty.
        mTvContentTitle.setText(getIntent().getStringExtra(CONTENT_TITLE));

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBlockNetworkImage(false); // 解决图片不显示
        // initWeb runs afterwards and replaces this with LOAD_NO_CACHE.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//允许js自动打开窗口
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8"); // 设置默认字符编码
        mWebView.getSettings().setLoadWithOverviewMode(true); //自适应屏幕
        mWebView.getSettings().setDomStorageEnabled(true);
        String oldUA = mWebView.getSettings().getUserAgentString();
        // The user agent thus ends with /zenvono_mobile_android_sdk directly followed by the app
        // version string.
        mWebView.getSettings().setUserAgentString(oldUA + USER_AGENT + PhoneUtil.app_version);

        // The null check lets an override return null to skip the bridge. Here two instances are
        // created, and only the second is registered.
        if(getJsCallJavaInterface() != null) {
            mWebView.addJavascriptInterface(getJsCallJavaInterface(), INTERFACE_NAME);
        }

        // 允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, this lets pages load http resources inside https content.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        initWeb();

        return view;
    }

    private void initWeb() {

        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.setWebChromeClient(new WebChromeClient() {
            // 加载进度百分比
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                LogUtil.e(TAG, "当前加载进度:" + newProgress);

                // At 100 the bar hides. Any lower value shows it again if it is hidden and sets
                // its progress, so a new load after a finished one brings the bar back.
                if (newProgress == 100) {
                    mPB.setVisibility(View.GONE);
                } else {

                    if (mPB.getVisibility() == View.GONE) {
                        mPB.setVisibility(View.VISIBLE);
                    }

                    mPB.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }

            // 截取Toast消息
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {

                ToastUtil.toastShort(MessageDetailsActivity.this, message);

                // Returning false leaves the WebView's default alert handling in place, so the
                // message is also shown as a toast.
                return false;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LogUtil.e(TAG, "加载的url----》》" + url);
                // UrlHandler decides; a true result stops the WebView from loading the URL itself.
                return UrlHandler.handleUrl(MessageDetailsActivity.this, url);
            }

            // 页面加载失败
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                mPB.setVisibility(View.GONE);
                LogUtil.e(TAG, "页面加载失败");
            }

            // 页面加载完成
            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.e(TAG, "页面加载完成");
                // Hides the bar half a second later, even if the progress callback has already
                // hidden it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPB.setVisibility(View.GONE);
                    }
                }, 500);

                // Navigation that lands on about:blank with more than one history entry wipes the
                // history and reloads the passed HTML, so the blank entry is not left to go back
                // to.
                int historySize = mWebView.copyBackForwardList().getSize();
                if(mWebView.getUrl().equals(HTML_TAG) && historySize > 1 && !TextUtils.isEmpty(mHtml)) {
                    mWebView.clearHistory();
                    mWebView.loadDataWithBaseURL(null, mHtml, "text/html", "utf-8", null);
                }
            }

            // 页面加载开始
            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                LogUtil.e(TAG, "页面加载开始:" + url);
            }

        });
    }

    @Override
    public void onBackPressed() {

        // Back walks WebView history first; the activity closes only when there is no history or
        // the WebView is hidden.
        if (mWebView.getVisibility() == View.VISIBLE
                && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns a fresh bridge on every call; subclasses may override it.
     */
    public JSCallJavaInterface getJsCallJavaInterface() {
        return new MyJavaScript();
    }

    @Override
    public String getAnfanTitle() {
        return ZenvoNoPaySDK.getString("af_mag_detail");
    }

    private class MyJavaScript implements JSCallJavaInterface {

        @JavascriptInterface
        public void download(String url) {

            // Hands the URL to AppUtil.openBrowser instead of loading it in this WebView.
            AppUtil.openBrowser(MessageDetailsActivity.this, url);
        }
    }

    /**
     * Empty marker type for bridge objects; the callable methods come from the implementing class.
     */
    public interface JSCallJavaInterface {}

}
