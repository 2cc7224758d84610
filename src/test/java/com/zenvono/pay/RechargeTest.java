/*
 * Drives the recharge screen of a logged-in game through three pay flows and checks both the
 * screen and what the test server recorded. Each test logs in with loggedInGame and opens
 * RechargeActivity through rechargeScreen, which returns only once the pay methods have loaded.
 * The test then picks an amount and a method and sets the chosen pay library's next answer before
 * paying. Most pays go through payLater, which cancels the real-name prompt so ordering carries on
 * without verification. closeScreens runs both before and after every test so that static screen
 * lists and open dialogs never carry over into the next test.
 */
package com.zenvono.pay;

import static com.zenvono.pay.PayTest.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.unionpay.UPPayAssistEx;
import com.zenvono.pay.activity.BaseActivity;
import com.zenvono.pay.activity.PaySuccessActivity;
import com.zenvono.pay.activity.RealNameActivity;
import com.zenvono.pay.activity.RechargeActivity;
import com.zenvono.pay.dialog.BaseDialog;
import com.zenvono.pay.dialog.PayCancelDialog;
import com.zenvono.pay.dialog.PayFailDialog;
import com.zenvono.pay.dialog.RealNameRequiredDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class RechargeTest extends SdkTestBase {

    /**
     * Static state persists between tests in one JVM, so it is cleared on both sides of each test:
     * before, in case an earlier class left screens behind, and after, so this class leaves none.
     */
    @Before
    @After
    public void closeScreens() {
        BaseActivity.sListActivitys.clear();
        BaseDialog.dismissAll();
    }

    @Test
    public void rechargeAPresetAmountWithAlipay() {
        loggedInGame();
        RechargeActivity r = rechargeScreen();
        // The default method label is checked before anything is chosen.
        assertEquals("支付宝", text(r, "tv_select_pay"));
        // A preset button sets the amount label to two decimals and takes the selection away from
        // bt_amount_0.
        view(r, "bt_amount_2").performClick();
        assertTrue(text(r, "tv_amount").contains("50.00"));
        assertFalse(view(r, "bt_amount_0").isSelected());

        // The answer is set before payLater, because payment starts as soon as the real-name
        // prompt is cancelled.
        PayTask.setNextResult("9000");
        payLater(r);
        waitFor(r::isFinishing);
        // The order's fee uses the same two-decimal text as the label, so "50.00" rather than
        // "50".
        Map<String, String> order = last("api/pay/order/f/new");
        assertEquals("50.00", order.get("fee"));
        // Exactly one Alipay request shows that the pay ran only once.
        assertEquals(1, server.requests("api/pay/alipay/request").size());
        assertEquals(RechargeActivity.RESULT_PAY_SC, shadowOf(r).getResultCode());
        PaySuccessActivity done = opened(r, PaySuccessActivity.class);
        assertTrue(text(done, "tv_pay_amount").contains("50.00"));
    }

    @Test
    public void otherAmountWithWeChatCancelledThenContinued() {
        loggedInGame();
        RechargeActivity r = rechargeScreen();
        // Tapping the field opens an input dialog instead of accepting text directly. The dialog's
        // own et_amount is copied back on affirm as typed ("30"), while the amount label shows
        // "30.00".
        view(r, "et_amount").performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(PayTest.id("et_amount"))).setText("30");
        input.findViewById(PayTest.id("btn_dialog_affirm")).performClick();
        assertEquals("30", text(r, "et_amount"));
        assertTrue(text(r, "tv_amount").contains("30.00"));
        assertFalse(view(r, "bt_amount_0").isSelected());

        // The method list is a dialog whose entries are picked by their visible label.
        view(r, "iv_select_pay").performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        clickText(types, "微信支付");
        assertEquals("微信支付", text(r, "tv_select_pay"));

        // the WeChat stand-in answers cancelled: the screen offers to go on
        payLater(r);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayCancelDialog);
        // This answer is set only once the cancel dialog is up, so the first attempt has already
        // been answered and only the continued attempt receives it.
        WechatPayPlugin.setNextResult("00");
        ShadowDialog.getLatestDialog().findViewById(PayTest.id("btn_dialog_affirm")).performClick();
        waitFor(r::isFinishing);
        // Continuing makes a fresh order, so there are two order requests and two WeChat requests,
        // one per attempt, and the second order keeps the fee "30.00".
        List<Map<String, String>> orders = server.requests("api/pay/order/f/new");
        assertEquals(2, orders.size());
        assertEquals("30.00", orders.get(1).get("fee"));
        assertEquals(2, server.requests("api/pay/nowpay_wechat/request").size());
        assertEquals(RechargeActivity.RESULT_PAY_SC, shadowOf(r).getResultCode());
    }

    @Test
    public void realNameFirstThenUnionPayFailureShowsTheFailDialog() {
        loggedInGame();
        RechargeActivity r = rechargeScreen();
        view(r, "iv_select_pay").performClick();
        clickText(ShadowDialog.getLatestDialog(), "银联支付");
        // The UnionPay answer is set before the tap because the pay runs once the verification
        // result comes back.
        UPPayAssistEx.setNextResult("fail");

        view(r, "bt_pay").performClick();
        // Affirming the real-name prompt, instead of cancelling it, starts RealNameActivity for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(PayTest.id("btn_dialog_affirm")).performClick();
        Intent toRealName = shadowOf(r).getNextStartedActivityForResult().intent;
        assertEquals(RealNameActivity.class.getName(), toRealName.getComponent().getClassName());
        // The verification screen is built from the recorded intent, because nothing launches
        // started activities by itself.
        RealNameActivity realName = Robolectric.buildActivity(RealNameActivity.class, toRealName).setup().get();
        type(realName, "et_real_name", "张三");
        type(realName, "et_id_number", "11010519491231002X");
        view(realName, "btn_affirm").performClick();
        waitFor(realName::isFinishing);
        // Verifying on its own makes no order.
        assertEquals(0, server.requests("api/pay/order/f/new").size());
        // back on the recharge screen, the guide's success goes on to pay
        shadowOf(r).receiveResult(toRealName, shadowOf(realName).getResultCode(), null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayFailDialog);
        assertEquals(1, server.requests("api/pay/unionpay/request").size());
        // After a failed pay the screen stays open with the fail dialog, so the user can try
        // again.
        assertFalse(r.isFinishing());
        // now verified: the next pay asks nothing
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        view(r, "bt_pay").performClick();
        // The second tap reaches ordering directly: the next dialog is the cancel dialog, not the
        // real-name prompt, and the order count reaches 2.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayCancelDialog);
        assertEquals(2, server.requests("api/pay/order/f/new").size());
    }

    /**
     * getCompoundDrawables()[0] is the left drawable. Waiting for it means callers get a screen
     * whose method list is already filled.
     */
    private RechargeActivity rechargeScreen() {
        RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // the pay methods have come from api/pay/order/config once the first one is shown
        waitFor(() -> ((TextView) view(r, "tv_select_pay")).getCompoundDrawables()[0] != null);
        return r;
    }

    /** Taps pay; the pay needs real name first, and the user leaves it for later. */
    private static void payLater(RechargeActivity r) {
        view(r, "bt_pay").performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof RealNameRequiredDialog);
        d.findViewById(PayTest.id("btn_dialog_cancel")).performClick();
    }

}
