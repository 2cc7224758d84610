/*
 * Tests the logged-in example game's logout, account change, role reporting and event reporting.
 * Each test starts from loggedInGame and checks the game's callback log, the requests the test
 * server recorded, the SDK singletons' state and the latest toast. Requests finish asynchronously,
 * so results are awaited with waitFor before asserting.
 */
package com.zenvono.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

import com.zenvono.example.GameActivity;
import com.zenvono.pay.engine.UserDao;
import com.zenvono.pay.utils.AFResourceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

/** Logout, change account, role and event reports from the example game, logged in. */
public class AccountJobsTest extends SdkTestBase {

    @Test
    public void logoutAsksThenTellsTheGame() {
        GameActivity game = loggedInGame();
        // Records the log length so only callbacks made after this point are checked.
        int heard = game.log.size();
        click(game, "Logout");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(AFResourceUtil.getId(game, "btn_logout_cancel")).performClick();
        // Cancelling the logout dialog must not reach the game; confirming adds onLogout as the
        // very next entry.
        assertEquals(heard, game.log.size());
        click(game, "Logout");
        ShadowDialog.getLatestDialog().findViewById(AFResourceUtil.getId(game, "btn_logout_confirm")).performClick();
        assertEquals("onLogout", game.log.get(heard));
    }

    @Test
    public void changeAccountTakesTheUserOffline() {
        GameActivity game = loggedInGame();
        // After the change, the SDK is logged out with an empty openId and no user info, and the
        // first stored user has status 0.
        assertEquals("onChangeUser", press(game, "Change account"));
        assertFalse(FusionSDK.getInstance().isLogin());
        assertEquals("", FusionSDK.getInstance().getOpenId());
        assertNull(ZenvoNoPaySDK.getInstance().getUserInfo());
        assertEquals(0, UserDao.getInstance(game).getAllUserInfo().get(0).getStatus());
    }

    @Test
    public void roleIsReportedStoredAndReReportedOnLevelUp() {
        GameActivity game = loggedInGame();
        click(game, "Set role");
        // The role report is asynchronous, so the test waits until the role is stored before
        // reading the request.
        waitFor(() -> FusionSDK.getInstance().getUserInfo().getRole() != null);
        Map<String, String> sent = server.requests("api/user/report_role").get(0);
        // Joins id, name, level, zone id and zone name in that order, so one assertion checks all
        // five sent parameters.
        assertEquals("r100 勇者 1 z1 一区", sent.get("role_id") + " " + sent.get("role_name") + " "
                + sent.get("role_level") + " " + sent.get("zone_id") + " " + sent.get("zone_name"));
        assertEquals("r100", ZenvoNoPaySDK.getInstance().getUserInfo().getRole().roleId);

        click(game, "Level up");
        // Level up sends a second report_role with level 2, and the stored level name becomes Lv2.
        waitFor(() -> FusionSDK.getInstance().getUserInfo().getRole().roleLevel == 2);
        assertEquals("2", server.requests("api/user/report_role").get(1).get("role_level"));
        assertEquals("Lv2", ZenvoNoPaySDK.getInstance().getUserInfo().getRole().roleLevelName);

        // the same level, an empty level name and Chinese ids are not reported
        FusionSDK.getInstance().roleUpgrade(game, 2, "Lv2");
        FusionSDK.getInstance().roleUpgrade(game, 3, "");
        // Each rejected call shows its toast at once, before any request.
        assertEquals("角色等级名称不能为空", ShadowToast.getTextOfLatestToast());
        FusionSDK.getInstance().setRoleData(game, "角色", "勇者", 3, "z1", "一区");
        assertEquals("角色ID不能为中文", ShadowToast.getTextOfLatestToast());
        FusionSDK.getInstance().setRoleData(game, "r100", "勇者", 3, "一区", "一区");
        assertEquals("区服ID不能为中文", ShadowToast.getTextOfLatestToast());
        // The event request is awaited so the calls above have had time to send; a report count
        // still at 2 shows none of them was reported.
        click(game, "Event");
        waitFor(() -> server.requests("api/user/event").size() == 1);
        assertEquals(2, server.requests("api/user/report_role").size());
    }

    @Test
    public void eventsPostTheirNameAndParamsAsJson() {
        GameActivity game = loggedInGame();
        click(game, "Event");
        // Together with the "Event" button's finish_stage, this makes four events; a null map is
        // posted as the data value null.
        FusionSDK.getInstance().firstSpecialAction(game, Collections.singletonMap("k", "1"));
        FusionSDK.getInstance().secondSpecialAction(game, Collections.singletonMap("k", "2"));
        FusionSDK.getInstance().thirdSpecialAction(game, null);
        waitFor(() -> server.requests("api/user/event").size() == 4);
        StringBuilder got = new StringBuilder();
        for (Map<String, String> e : server.requests("api/user/event")) {
            got.append(e.get("event")).append(' ').append(e.get("data")).append(';');
        }
        // sent in parallel: compare regardless of arrival order
        for (String expected : new String[]{"finish_stage {\"stage\":\"1\"};", "firstSpecialAction {\"k\":\"1\"};",
                "secondSpecialAction {\"k\":\"2\"};", "thirdSpecialAction null;"}) {
            // Used as assertTrue with the expected string as the failure message.
            assertEquals(expected, true, got.toString().contains(expected));
        }
    }
}
