/*
 * Robolectric tests for the float ball over a logged-in game and the TabActivity centre it opens.
 * They check the nav bar, the tip dots shared through the FloatBallMgr singleton, the page each
 * menu starts and both ways of logging out. The helpers find the ball as the parent of its tip
 * view, click it and pick up the TabActivity it started. openMine first waits for the
 * welcome-message tip and removes it, so the centre lands on its first menu rather than on
 * messages. Server data such as balances, coupons and gifts is set before the centre opens.
 */
package com.zenvono.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.kyleduo.switchbutton.SwitchButton;

import com.zenvono.example.GameActivity;
import com.zenvono.pay.activity.AboutActivity;
import com.zenvono.pay.activity.MessageActivity;
import com.zenvono.pay.activity.MineActivity;
import com.zenvono.pay.activity.MoreGameActivity;
import com.zenvono.pay.activity.TabActivity;
import com.zenvono.pay.activity.WebActivity;
import com.zenvono.pay.entity.FunctionModule;
import com.zenvono.pay.entity.FunctionModule.MenusBean;
import com.zenvono.pay.utils.SpUtil;
import com.zenvono.pay.view.MineView;
import com.zenvono.pay.view.ModuleRadioView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The float ball and the account centre (TabActivity) it opens. */
public class CenterTest extends SdkTestBase {

    @Before
    public void hostPages() {
        hostCentrePages();
    }

    /** The ball over the game, or null. */
    static View ball(Activity game) {
        // The tip sits inside the ball, so its parent is the ball. With no tip view present the
        // method returns null, and the logout checks rely on that.
        View tip = view(game, "v_ball_tip");
        return tip == null ? null : (View) tip.getParent();
    }

    /** Taps the ball and builds the centre it starts. */
    static TabActivity openCentre(GameActivity game) {
        // Needs a ball on screen, so call it only after a login; before then ball returns null and
        // the click fails.
        ball(game).performClick();
        return opened(game, TabActivity.class);
    }

    static View find(View root, String name) {
        // Resolves the id from its resource name in the view's own package, so views inside
        // dialogs and list rows can be found by name alone.
        return root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName()));
    }

    static void idle() {
        // Runs the tasks already queued on the main looper without moving its clock forward.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void theBallShowsItsTipAfterLoginOpensTheCentreOnMessagesAndGoesOnLogout() {
        GameActivity game = loggedInGame();
        View tip = view(game, "v_ball_tip");
        waitFor(() -> tip.getVisibility() == View.VISIBLE); // the welcome message is unread
        TabActivity tab = openCentre(game);
        // The unread welcome message decides the start page: the centre opens on messages, the
        // second menu, not on Mine.
        assertTrue(page(tab) instanceof MessageActivity);
        LinearLayout nav = view(tab, "ll_nav");
        // Mine plus the four menus in the server's module; the bundled module in the last test
        // gives six.
        assertEquals(5, nav.getChildCount());
        assertTrue(nav.getChildAt(1).isSelected());
        assertEquals(View.VISIBLE, find(nav.getChildAt(1), "v_module_tip").getVisibility());

        click(game, "Logout");
        // The confirm button belongs to the dialog's own window, so the search starts from its
        // decor view and not from the game.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_logout_confirm").performClick();
        assertEquals("onLogout", game.log.get(game.log.size() - 1));
        assertNull(ball(game));
    }

    @Test
    public void eachMenuOpensItsModuleAndClearsItsTipAndTheBlankAreaCloses() throws Exception {
        GameActivity game = loggedInGame();
        TabActivity tab = openMine(game);
        LinearLayout nav = view(tab, "ll_nav");
        assertTrue(nav.getChildAt(0) instanceof MineView);
        assertTrue(page(tab) instanceof MineActivity);
        // Only the first child is a MineView; every later child is a ModuleRadioView carrying a
        // menu.
        for (int i = 1; i < nav.getChildCount(); i++) assertTrue(nav.getChildAt(i) instanceof ModuleRadioView);

        // Setting the flag alone changes no view; refreshTip pushes it out and idle lets the
        // queued updates run.
        FloatBallMgr.getInstance().setMessageTip(true);
        FloatBallMgr.getInstance().refreshTip();
        idle();
        View messageTip = find(nav.getChildAt(1), "v_module_tip");
        assertEquals(View.VISIBLE, messageTip.getVisibility());
        nav.getChildAt(1).performClick();
        idle();
        assertTrue(page(tab) instanceof MessageActivity);
        // One click clears the tip in four places: the manager flag, the menu's MenusBean tag, the
        // menu's dot and the ball's own tip.
        assertFalse(FloatBallMgr.getInstance().hasMessageTip());
        assertFalse(((MenusBean) nav.getChildAt(1).getTag()).isTip);
        assertEquals(View.GONE, messageTip.getVisibility());
        assertEquals(View.GONE, view(game, "v_ball_tip").getVisibility());

        server.addGift("新礼包", "金币x100"); // the next heartbeat raises the gift dot
        // Thirty seconds of main-looper time let the timed heartbeat run; its answer arrives on
        // its own schedule, hence the waitFor.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        waitFor(() -> FloatBallMgr.getInstance().hasGiftTip());
        idle();
        View giftTip = find(nav.getChildAt(2), "v_module_tip");
        assertEquals(View.VISIBLE, giftTip.getVisibility());
        nav.getChildAt(2).performClick(); // gift: its page
        assertFalse(FloatBallMgr.getInstance().hasGiftTip());
        assertEquals(View.GONE, giftTip.getVisibility());
        // The gift menu opens a page whose url is the server base plus web/gift.
        assertEquals(server.baseUrl() + "web/gift", page(tab).getIntent().getStringExtra("url"));
        nav.getChildAt(3).performClick(); // activity: a web menu
        assertTrue(page(tab) instanceof WebActivity);
        assertEquals(server.baseUrl() + "web/activity", page(tab).getIntent().getStringExtra("url"));
        nav.getChildAt(4).performClick();
        assertTrue(page(tab) instanceof MoreGameActivity);
        // Only one menu is selected at a time: selecting the fifth drops the selection from the
        // fourth.
        assertTrue(nav.getChildAt(4).isSelected());
        assertFalse(nav.getChildAt(3).isSelected());

        view(tab, "ll_blank").performClick();
        // Finishing may happen after the click returns, so the test polls for it.
        waitFor(tab::isFinishing);
    }

    /** The centre opened on its first menu (Mine), after a login. */
    static TabActivity openMine(GameActivity game) {
        // The message tip appears after login; waiting first keeps a late tip from reopening the
        // centre on messages.
        waitFor(() -> FloatBallMgr.getInstance().hasMessageTip());
        FloatBallMgr.getInstance().removeTip("message"); // as if already seen
        return openCentre(game);
    }

    @Test
    public void mineShowsTheAccountSummaryOpensEachRowAndLogsOut() {
        GameActivity game = loggedInGame();
        server.setBalance("player01", 12.5);
        server.addCoupon("player01", "满10减2", 2);
        TabActivity tab = openMine(game);
        Activity mine = page(tab);
        // Opening Mine asks for the account summary exactly once.
        waitFor(() -> server.requests("api/user/notice").size() == 1);
        waitFor(() -> "player01".equals(text(mine, "tv_account_id")));
        // A balance of 12.5 is shown with two decimals, as 12.50.
        assertEquals("余额：12.50", text(mine, "tv_fb"));
        assertEquals("1", text(mine, "tv_card"));
        assertEquals(View.VISIBLE, view(mine, "rl_banner").getVisibility());

        // Each pair maps a row id on Mine to the simple class name of the page its click should
        // start; the row id doubles as the assertion message.
        String[][] rows = {{"rl_nick_name", "SetNickNameActivity"}, {"rl_task", "WebActivity"}, {"rl_vip", "WebActivity"},
                {"rl_fb", "RechargeActivity"}, {"rl_bill", "PayRecordActivity"}, {"rl_card", "CardActivity"},
                {"rl_setting", "SettingActivity"}, {"rl_real_name", "RealNameActivity"},
                {"rl_reset_Pwd", "RevisePasswordActivity"}, {"rl_phone", "BoundPhoneActivity"}, {"iv_banner", "WebActivity"}};
        for (String[] row : rows) {
            view(mine, row[0]).performClick();
            assertEquals(row[0], row[1], page(tab).getClass().getSimpleName());
            if (row[0].equals("iv_banner")) assertEquals(server.baseUrl() + "web/banner", page(tab).getIntent().getStringExtra("url"));
            tab.onBackPressed(); // back to Mine, which asks for the summary again
            assertEquals(row[0], mine, page(tab));
        }
        // One summary request on opening plus one per return to Mine: 1 + 11 rows = 12.
        waitFor(() -> server.requests("api/user/notice").size() == 1 + rows.length);

        SwitchButton autoLogin = view(mine, "tb_auto_login");
        autoLogin.setChecked(!autoLogin.isChecked());
        // Toggling the switch stores its new state under isMemory, which is read here with true as
        // its default.
        assertEquals(autoLogin.isChecked(), SpUtil.getBoolean(mine, "isMemory", true));

        view(mine, "btn_quit").performClick();
        // This confirm dialog uses a different button id from the one the ball's logout uses.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_dialog_affirm").performClick();
        assertEquals("onChangeUser", game.log.get(game.log.size() - 1));
        assertNull(ball(game));
        assertTrue(tab.isFinishing());
    }

    @Test
    public void withNoServerMenusTheCentreIsBuiltFromTheBundledModuleAndOpensTheClassAsked() {
        GameActivity game = startGame();
        press(game, "Init");
        // A module without menus makes the centre fall back to its bundled six.
        SDKConfig.setModule(new FunctionModule()); // an answer without menus
        TabActivity tab = Robolectric.buildActivity(TabActivity.class, new Intent(game, TabActivity.class)
                .putExtra(TabActivity.INDEX, 2).putExtra(TabActivity.CLASS_NAME, AboutActivity.class)).setup().get();
        LinearLayout nav = view(tab, "ll_nav");
        String[] names = {"我的", "消息", "礼包", "活动", "客服", "更多"};
        assertEquals(names.length, nav.getChildCount());
        // The names are read from the MenusBean each nav child carries as its tag.
        for (int i = 0; i < names.length; i++) assertEquals(names[i], ((MenusBean) nav.getChildAt(i).getTag()).getName());
        assertTrue(page(tab) instanceof AboutActivity);
        assertTrue(nav.getChildAt(2).isSelected());
        assertFalse(nav.getChildAt(0).isSelected());
        tab.onBackPressed(); // back on the root page closes the centre
        waitFor(tab::isFinishing);
    }
}
