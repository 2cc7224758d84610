/*
 * Runs the game's pay flows end to end. A test logs in, sets a role, registers the pay apps it
 * needs, and presses Pay to open GamePayActivity. It then picks a method, sets the outcome through
 * the provider classes' static setNextResult, taps the pay button and waits for the callback the
 * game writes to its log. Orders are checked on the server side, by looking up the order JSON from
 * the payment_id of the last channel request. Open screens and dialogs are cleared around every
 * test, and started activities are drained before each click so the next one taken is the new one.
 */
package com.zenvono.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.swiftfintech.pay.activity.PayPlugin;
import com.unionpay.UPPayAssistEx;
import com.zenvono.example.GameActivity;
import com.zenvono.pay.activity.BaseActivity;
import com.zenvono.pay.activity.GamePayActivity;
import com.zenvono.pay.activity.PaySuccessActivity;
import com.zenvono.pay.activity.WebActivity;
import com.zenvono.pay.dialog.BaseDialog;
import com.zenvono.pay.entity.OrderInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

public class PayTest extends SdkTestBase {

    /** Robolectric keeps the SDK's list of open screens across tests; none is open at a test's edges. */
    @Before
    @After
    public void closeScreens() {
        BaseActivity.sListActivitys.clear();
        BaseDialog.dismissAll();
    }

    @Test
    public void payForGoodsWithAlipayReachesTheGameAsPaid() throws Exception {
        GameActivity game = loggedInGame();
        click(game, "Set role");
        install("com.eg.android.AlipayGphone");
        GamePayActivity pay = payScreen(game);
        // Goods and price come from the order that the game's Pay button sends.
        assertEquals("60元宝", text(pay, "tv_goods_name"));
        assertEquals("¥6.00", text(pay, "tv_amount"));

        // This is the answer the provider class gives next, and the test expects it to end in
        // onPaySuccess.
        PayTask.setNextResult("9000");
        String heard = payAndHear(game, pay);
        Map<String, String> sent = last("api/pay/alipay/request");
        // The order id is read from the server's order for the payment_id of the last request to
        // this channel, not from the game.
        assertEquals("onPaySuccess " + order(sent).getString("order_id"), heard);
        // The role id r100 reaches the order after the Set role click above.
        assertEquals("r100", lastOrder().get("role_id"));
        PaySuccessActivity done = opened(pay, PaySuccessActivity.class);
        assertTrue(text(done, "tv_pay_amount").contains("6.00"));
    }

    @Test
    public void eachProviderOutcomeReachesTheGameOnce() throws Exception {
        GameActivity game = loggedInGame();
        click(game, "Set role");
        install("com.eg.android.AlipayGphone");
        install("com.tencent.mm");
        // label of af_pay_item, answer the provider's stand-in gives, callback the game hears
        Object[][] cases = {
                {"支付宝", (Runnable) () -> PayTask.setNextResult("8000"), "onPayUnderway"},
                {"支付宝", (Runnable) () -> { }, "onPayCancel"},
                {"微信支付", (Runnable) () -> WechatPayPlugin.setNextResult("00"), "onPaySuccess"},
                {"微信支付", (Runnable) () -> WechatPayPlugin.setNextResult("03"), "onPayFailure"},
                {"微信支付", (Runnable) () -> { }, "onPayCancel"},
                {"银联支付", (Runnable) () -> UPPayAssistEx.setNextResult("success"), "onPaySuccess"},
                {"银联支付", (Runnable) () -> UPPayAssistEx.setNextResult("fail"), "onPayFailure"},
                {"银联支付", (Runnable) () -> { }, "onPayCancel"},
                {"微信小程序支付", (Runnable) () -> PayPlugin.setNextResult("success"), "onPaySuccess"},
                {"微信小程序支付", (Runnable) () -> PayPlugin.setNextResult("fail"), "onPayFailure"},
                {"微信小程序支付", (Runnable) () -> { }, "onPayCancel"},
        };
        // Each case opens a fresh pay screen, picks the method, sets or skips the provider's
        // answer, pays, and then closes all SDK screens. Leaving the answer unset is the case
        // expected to give onPayCancel.
        for (Object[] c : cases) {
            GamePayActivity pay = payScreen(game);
            choose(pay, (String) c[0]);
            ((Runnable) c[1]).run();
            int before = game.log.size();
            String heard = payAndHear(game, pay);
            assertTrue(c[0] + ": " + heard, heard.startsWith((String) c[2]));
            // A cancel carries no order id. Other callbacks carry it after the first space, and it
            // must match the server's order for the last channel request.
            if (!heard.equals("onPayCancel")) {
                assertEquals(c[0] + "", heard.substring(heard.indexOf(' ') + 1), order(lastPayRequest()).optString("order_id"));
            }
            // Closing every SDK screen must not add a second callback for the same payment, so the
            // log grows by exactly one per case.
            BaseActivity.finishAll();
            assertEquals(c[0] + " reported once", before + 1, game.log.size());
        }
    }

    @Test
    public void qrCodePayGoesThroughTheServersH5Page() throws Exception {
        GameActivity game = loggedInGame();
        click(game, "Set role");
        // Runs once with the page confirming the payment and once with it refusing.
        for (boolean ok : new boolean[]{true, false}) {
            GamePayActivity pay = payScreen(game);
            choose(pay, "微信扫码支付");
            // Earlier starts-for-result are drained so that the one peeked next belongs to this
            // payment.
            while (shadowOf(pay).getNextStartedActivityForResult() != null) {
                // drop screens started before
            }
            view(pay, "btn_affirm").performClick();
            waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
            Intent toWeb = shadowOf(pay).getNextStartedActivityForResult().intent;
            assertEquals(WebActivity.class.getName(), toWeb.getComponent().getClassName());
            String url = toWeb.getStringExtra(WebActivity.URL);
            // This method opens the server's H5 pay page in WebActivity for a result, instead of
            // calling a provider class.
            assertTrue(url, url.startsWith(server.baseUrl() + "pay/h5?"));
            // WebActivity is built from the captured intent, because the shadow only records the
            // start.
            WebActivity web = Robolectric.buildActivity(WebActivity.class, toWeb).setup().get();
            // what the server's page calls when the user confirms or cancels there
            String orderId = order(lastPayRequest()).getString("order_id");
            // Calls the page's payResult bridge with the ok flag, an empty string, and the order's
            // sn and fee; the activity finishes once it has handled the call.
            WebTest.js(web, "payResult", ok, "", "{\"sn\":\"" + orderId + "\",\"fee\":\"6.00\"}");
            waitFor(web::isFinishing);
            int before = game.log.size();
            // The result code WebActivity set is fed back to the pay screen as its activity
            // result, and that result leads to the game's callback.
            shadowOf(pay).receiveResult(toWeb, shadowOf(web).getResultCode(), null);
            waitFor(() -> game.log.size() > before);
            assertEquals((ok ? "onPaySuccess " : "onPayFailure ") + orderId, game.log.get(before));
        }
    }

    @Test
    public void couponAndBalanceAreOfferedAndCanCoverThePrice() throws Exception {
        GameActivity game = loggedInGame();
        click(game, "Set role");
        // A price of 6.00 minus the 2 coupon leaves 4.00, which a balance of 10 covers. Nothing is
        // left to pay, so the pay type row hides.
        server.addCoupon("player01", "满5减2", 2);
        server.setBalance("player01", 10);
        GamePayActivity pay = payScreen(game);
        assertEquals("满5减2", text(pay, "tv_ticket"));
        assertEquals("¥0.00", text(pay, "tv_amount"));
        assertEquals(View.GONE, view(pay, "rl_pay_type").getVisibility());

        // Dropping the coupon and then choosing it again checks that the coupon dialog switches
        // both ways.
        view(pay, "rl_coupon").performClick();
        clickText(ShadowDialog.getLatestDialog(), "不使用优惠券");
        assertEquals("未使用", text(pay, "tv_ticket"));
        view(pay, "rl_coupon").performClick();
        clickText(ShadowDialog.getLatestDialog(), "满5减2");

        // nothing left to pay: a confirmation, then the order is settled by coupon and balance alone
        view(pay, "btn_affirm").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        int before = game.log.size();
        confirm.findViewById(id("btn_dialog_affirm")).performClick();
        waitFor(() -> game.log.size() > before);
        Map<String, String> sent = lastPayRequest();
        // The balance part sent is the 4.00 left after the coupon; the server's order must then
        // hold status 1, and the game hears onPaySuccess with its id.
        assertEquals("4.00", sent.get("balance"));
        JSONObject o = order(sent);
        assertEquals(1, o.getInt("status"));
        assertEquals(game.log.get(before), "onPaySuccess " + o.getString("order_id"));
    }

    @Test
    public void withTheMiniProgramChosenBalanceAloneSettlesTheOrder() throws Exception {
        GameActivity game = loggedInGame();
        click(game, "Set role");
        install("com.tencent.mm");
        server.setBalance("player01", 10);
        GamePayActivity pay = payScreen(game);
        // The balance is turned off, the mini program method is chosen, and then the balance is
        // turned back on. With 10 covering 6.00, the amount drops to ¥0.00.
        view(pay, "rl_balance").performClick();
        clickText(ShadowDialog.getLatestDialog(), "不使用余额");
        choose(pay, "微信小程序支付");
        view(pay, "rl_balance").performClick();
        clickText(ShadowDialog.getLatestDialog(), "使用余额");
        assertEquals("¥0.00", text(pay, "tv_amount"));

        view(pay, "btn_affirm").performClick();
        int before = game.log.size();
        ShadowDialog.getLatestDialog().findViewById(id("btn_dialog_affirm")).performClick();
        waitFor(() -> game.log.size() > before);
        // Even at zero the order goes out on the mini program's channel path, api/pay/wft.
        JSONObject o = order(last("api/pay/wft"));
        assertEquals(1, o.getInt("status"));
        assertEquals("onPaySuccess " + o.getString("order_id"), game.log.get(before));
    }

    @Test
    public void aPayScreenOpenedWithoutTheSdksUserInfoStillEndsOnItsSuccessPage() {
        GameActivity game = loggedInGame();
        click(game, "Set role");
        install("com.eg.android.AlipayGphone");
        while (shadowOf(game).getNextStartedActivity() != null) {
            // drop screens started before
        }
        click(game, "Pay");
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(game).getNextStartedActivity();
        // the screen is rebuilt from its intent while the SDK holds no user info (its balance row is hidden then)
        ReflectionHelpers.setField(ZenvoNoPaySDK.getInstance(), "userInfo", null);
        // The activity is built from the captured intent, so it starts only after userInfo is
        // gone.
        GamePayActivity pay = Robolectric.buildActivity(GamePayActivity.class, toPay).setup().get();
        assertEquals(View.GONE, view(pay, "rl_balance").getVisibility());
        PayTask.setNextResult("9000");
        assertTrue(payAndHear(game, pay).startsWith("onPaySuccess"));
        opened(pay, PaySuccessActivity.class);
    }

    @Test
    public void failuresBeforeTheScreenReachTheGameWithTheCpOrderId() {
        GameActivity game = loggedInGame();
        // no role yet: FusionSDK says so, and the order still goes out
        server.failNext("api/pay/order/new", 500, "服务器繁忙");
        // With no role the SDK shows the pay_role_hint toast. The forced 500 on order creation
        // then ends in onPayFailure with the vorderid that the request carried.
        String heard = press(game, "Pay");
        assertEquals(ZenvoNoPaySDK.getString("pay_role_hint"), ShadowToast.getTextOfLatestToast());
        assertEquals("onPayFailure " + server.requests("api/pay/order/new").get(0).get("vorderid"), heard);

        // The order is created this time, but the pay request fails with code 100, so the failure
        // names the vorderid of the last order sent.
        server.failNext("api/pay/tuanwan/request", 100, "订单不存在");
        heard = press(game, "Pay");
        assertEquals("onPayFailure " + lastOrder().get("vorderid"), heard);

        int before = game.log.size();
        // A direct anFanPay call with this OrderInfo fails before any screen opens, and the
        // failure carries the cp order id, cp-bad.
        FusionSDK.getInstance().anFanPay(game, new OrderInfo("cp-bad", "六元", "60元宝", ""), "http://127.0.0.1/notify");
        waitFor(() -> game.log.size() > before);
        assertEquals("onPayFailure cp-bad", game.log.get(before));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void closingThePayScreenReportsOneCancel() {
        GameActivity game = loggedInGame();
        click(game, "Set role");
        // the close button, then the SDK closing its screens: one cancel
        GamePayActivity pay = payScreen(game);
        // After the close button and finishAll, the only callback since the login must be a single
        // onPayCancel.
        view(pay, "iv_close").performClick();
        BaseActivity.finishAll();
        assertEquals("onPayCancel", game.log.get(game.log.size() - 1));
        assertEquals("onLoginSuccess", game.log.get(game.log.size() - 2).split(" ")[0]);
        // the back key
        pay = payScreen(game);
        int before = game.log.size();
        // The back key also gives exactly one cancel.
        pay.onBackPressed();
        assertEquals(List.of("onPayCancel"), game.log.subList(before, game.log.size()));
        // closed from outside: the game changes account while the screen is open
        pay = payScreen(game);
        int beforeChange = game.log.size();
        // An account change while the screen is open reports the cancel before onChangeUser and
        // finishes the screen.
        click(game, "Change account");
        waitFor(() -> game.log.size() >= beforeChange + 2);
        assertEquals(List.of("onPayCancel", "onChangeUser"), game.log.subList(beforeChange, game.log.size()));
        assertTrue(pay.isFinishing());
    }

    /** Presses the game's Pay button and builds the pay screen the SDK opens. */
    private GamePayActivity payScreen(GameActivity game) {
        // Drains earlier starts so that the one taken after the click is the pay screen.
        while (shadowOf(game).getNextStartedActivity() != null) {
            // drop screens started before
        }
        int heard = game.log.size();
        click(game, "Pay");
        // The wait also ends on a new log entry, for a pay that reports to the game instead of
        // opening a screen.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null || game.log.size() > heard);
        return opened(game, GamePayActivity.class);
    }

    /** Taps the pay button and waits for the game's callback. */
    private static String payAndHear(GameActivity game, GamePayActivity pay) {
        int heard = game.log.size();
        view(pay, "btn_affirm").performClick();
        waitFor(() -> game.log.size() > heard);
        // Returns the first entry written after the tap, even if more follow.
        return game.log.get(heard);
    }

    /** Picks a pay method through the screen's pay type dialog. */
    private static void choose(GamePayActivity pay, String label) {
        view(pay, "rl_pay_type").performClick();
        clickText(ShadowDialog.getLatestDialog(), label);
        // The screen stores the chosen label as the pay button's tag, which shows that the dialog
        // took the choice.
        assertEquals(label, pay.findViewById(id("btn_affirm")).getTag());
    }

    static void clickText(Dialog dialog, String text) {
        // Matches the first view whose text starts with the label, so a row may hold more text
        // after it.
        View v = find(dialog.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no " + text + " in the dialog");
        v.performClick();
        // Idling the main looper runs what the click posted before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        // The search is depth-first: the view itself is checked first, then its children in order,
        // and the first prefix match wins. It returns null when nothing matches.
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    static int id(String name) {
        // Resolves an SDK resource id by name in the test application.
        return com.zenvono.pay.utils.AFResourceUtil.getId(RuntimeEnvironment.getApplication(), name);
    }

    static void install(String pkg) {
        // Adds a package that has only its name to the shadow package manager, so lookups of that
        // package succeed.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private Map<String, String> lastOrder() {
        return last("api/pay/order/new");
    }

    /** The last request to any pay channel. */
    private Map<String, String> lastPayRequest() {
        // Scans all five channel paths and keeps the request with the largest _timestamp. Using >=
        // lets a later-scanned request win a tie, and the result is null when no channel was
        // asked.
        Map<String, String> last = null;
        for (String p : new String[]{"api/pay/alipay/request", "api/pay/nowpay_wechat/request", "api/pay/unionpay/request",
                "api/pay/weixin/qrcode", "api/pay/wft"}) {
            for (Map<String, String> r : server.requests(p)) {
                if (last == null || Long.parseLong(r.get("_timestamp")) >= Long.parseLong(last.get("_timestamp"))) last = r;
            }
        }
        return last;
    }

    private JSONObject order(Map<String, String> request) {
        try {
            // Looks up the order JSON the server holds for the request's payment_id; checked JSON
            // errors become unchecked, so callers need no throws clause.
            return new JSONObject(server.orderJson(request.get("payment_id")));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
