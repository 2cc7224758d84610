/*
 * Tests the web page that the centre's tab and a standalone WebActivity show, and the `sdk` object
 * that the page's JavaScript calls. The js helper finds that bridge on the shadowed BaseWebView
 * and calls its methods the way a page script would. Each test starts from a logged-in
 * GameActivity. It then drives the WebView client callbacks, the bridge, dialogs or the back key,
 * and checks views, toasts, result codes, the game's log or the fake server's records.
 */
package com.zenvono.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvono.example.GameActivity;
import com.zenvono.pay.activity.TabActivity;
import com.zenvono.pay.activity.WebActivity;
import com.zenvono.pay.dialog.RealNameDialog;
import com.zenvono.pay.view.BaseWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;

/** WebActivity: the centre's web tab, and the JavaScript interface `window.sdk` it gives pages. */
public class WebTest extends SdkTestBase {

    /** Calls window.sdk.<name>(args) as a page would. */
    static Object js(WebActivity web, String name, Object... args) throws Exception {
        // The bridge is looked up again on every call, so a call made after the bridge is removed
        // fails on a null object.
        Object sdk = shadowOf((BaseWebView) view(web, "webView")).getJavascriptInterface("sdk");
        // getMethods lists only public methods. The first one whose name and argument count match
        // is used, so overloads with the same count are not told apart by argument type.
        for (Method m : sdk.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                // Lets the call go through even when the bridge's class is not public, which
                // reflection would otherwise refuse.
                m.setAccessible(true);
                return m.invoke(sdk, args);
            }
        }
        // A misspelled or missing bridge method fails the test here instead of doing nothing.
        throw new AssertionError("no JS method " + name);
    }

    private WebActivity standalone(GameActivity game) {
        // Opens WebActivity on its own, not inside TabActivity, on the server's shop page with a
        // fixed title and resizing turned off.
        Intent in = new Intent(game, WebActivity.class).putExtra(WebActivity.URL, server.baseUrl() + "web/shop")
                .putExtra(WebActivity.TITLE, "商城").putExtra(WebActivity.CAN_CHANGE_SIZE, false);
        // setup() runs create, start and resume, so the first page load has already been requested
        // when this returns.
        return Robolectric.buildActivity(WebActivity.class, in).setup().get();
    }

    @Test
    public void centreWebTabLoadsItsPageAndSwitchesFullScreenWithBackLeavingItFirst() {
        GameActivity game = loggedInGame();
        // Tab index 3 is the web tab that these checks expect.
        TabActivity tab = openTab(new Intent(game, TabActivity.class).putExtra(TabActivity.INDEX, 3));
        WebActivity web = (WebActivity) page(tab);
        BaseWebView page = view(web, "webView");
        ShadowWebView shadow = shadowOf(page);
        assertEquals(server.baseUrl() + "web/activity", shadow.getLastLoadedUrl());
        shadow.performSuccessfulPageLoadClientCallbacks();
        // Right after a successful load the loading cover is still showing.
        assertEquals(View.VISIBLE, view(web, "rl_loading").getVisibility());
        // The page is expected to appear within 600 ms of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, page.getVisibility());

        // A host-lookup failure must show the error view. Clicking that view must cause exactly
        // one reload.
        shadow.getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "net", shadow.getLastLoadedUrl());
        assertEquals(View.VISIBLE, view(web, "rl_error").getVisibility());
        view(web, "rl_error").performClick();
        assertEquals(1, shadow.getReloadInvocations());

        view(web, "iv_web").performClick();
        assertEquals(TabActivity.ScreenState.FULL, tab.mScreenState);
        // In full screen, the first back press only leaves full screen and does not close the tab.
        tab.onBackPressed();
        assertTrue(tab.mScreenState != TabActivity.ScreenState.FULL);
        assertFalse(tab.isFinishing());
    }

    @Test
    public void pageLoginSignsTheGameInAndRefusalsOrBadJsonDoNot() throws Exception {
        GameActivity game = loggedInGame();
        WebActivity web = standalone(game);
        // A refusal (code 100) shows its msg as a toast.
        js(web, "login", "{\"code\":100,\"msg\":\"授权失败\",\"data\":{}}");
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        // Text that is not JSON must not throw.
        js(web, "login", "not json");
        // The count is taken after both rejected calls. The good login is answered asynchronously,
        // so the test waits for the log to grow.
        int heard = game.log.size();
        js(web, "login", "{\"code\":0,\"msg\":\"\",\"data\":" + server.userJson("player01") + "}");
        waitFor(() -> game.log.size() > heard);
        assertTrue(game.log.get(heard).startsWith("onLoginSuccess"));
        // Exactly one callback results from the one accepted login.
        assertEquals(heard + 1, game.log.size());
    }

    @Test
    public void pageCallsForGameRoleTitleBackAndPayResult() throws Exception {
        GameActivity game = loggedInGame();
        // Sets a role before the page opens so that getRole has something to return.
        click(game, "Set role");
        WebActivity web = standalone(game);
        assertEquals(server.requests("api/app/initialize").get(0).get("_appid"), js(web, "getGameId"));
        assertTrue(((String) js(web, "getRole")).contains("\"_roleId\":\"r100\""));

        js(web, "setTitleWithColor", "充值", "#ffffff");
        assertEquals("充值", text(web, "tv_title"));
        // The requested colour is not applied; the title keeps #1b1b1e.
        assertEquals(Color.parseColor("#1b1b1e"), ((TextView) view(web, "tv_title")).getCurrentTextColor());
        js(web, "setTitleWithColor", "活动", null);
        js(web, "setTitleWithColor", "商城", "not-a-colour");
        // A null or unparseable colour must not throw, and the title text is still updated.
        assertEquals("商城", text(web, "tv_title"));

        js(web, "setBackShow", false);
        assertEquals(View.GONE, view(web, "iv_back").getVisibility());
        // With the back button hidden, the back key does not close the page.
        web.onBackPressed();
        assertFalse(web.isFinishing());

        js(web, "payResult", true, "支付成功", "{\"sn\":\"S1\",\"fee\":\"6.00\"}");
        // A successful payResult with sn and fee ends the page with code 101. With empty data it
        // ends with 102.
        assertEquals(101, shadowOf(web).getResultCode());
        assertTrue(web.isFinishing());
        WebActivity bad = standalone(game);
        js(bad, "payResult", true, "支付成功", "{}");
        assertEquals(102, shadowOf(bad).getResultCode());
    }

    @Test
    public void onlyTheServersPagesGetTheBridgeAndItLoadsOnlyWebAddresses() throws Exception {
        GameActivity game = loggedInGame();
        WebActivity web = standalone(game);
        BaseWebView page = view(web, "webView");
        ShadowWebView shadow = shadowOf(page);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        // a link to another site opens in the page, without the bridge; back on the server's page it is there again
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(page, "http://elsewhere.example/offer"));
        assertNull(shadow.getJavascriptInterface("sdk"));
        shadow.getWebViewClient().onPageStarted(page, server.baseUrl() + "web/shop", null);
        // A file: URL into the app's private storage is not loaded, so the last loaded URL stays
        // the shop page.
        js(web, "loadUrl", "file:///data/data/" + web.getPackageName() + "/databases/user.db");
        assertEquals(server.baseUrl() + "web/shop", shadow.getLastLoadedUrl());
    }

    @Test
    public void pageRealNameDialogAttestsThenAsksThePageToRefresh() throws Exception {
        GameActivity game = loggedInGame();
        WebActivity web = standalone(game);
        js(web, "getRealNameDialog");
        // getRealNameDialog opens a RealNameDialog, which becomes the latest dialog Robolectric
        // has seen.
        RealNameDialog dialog = (RealNameDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(PayTest.id("et_real_name"))).setText("张三");
        ((EditText) dialog.findViewById(PayTest.id("et_id_card"))).setText("11010519491231002X");
        dialog.findViewById(PayTest.id("btn_real_name_submit")).performClick();
        BaseWebView page = view(web, "webView");
        // Submitting is asynchronous. Once it completes, the page is told to refresh through
        // evaluated JavaScript, and the dialog closes.
        waitFor(() -> "javascript:callRefresh()".equals(shadowOf(page).getLastEvaluatedJavascript()));
        assertFalse(dialog.isShowing());
        // The fake server's user record now holds the submitted name.
        assertTrue(server.userJson("player01").contains("\"real_name\":\"张三\""));
    }
}
