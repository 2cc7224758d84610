package com.zenvono.example;

import static org.robolectric.Shadows.shadowOf;

import com.zenvono.pay.FusionSDK;
import com.zenvono.pay.SdkTestBase;
import com.zenvono.pay.activity.GamePayActivity;
import com.zenvono.pay.utils.AFResourceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the example game under Robolectric against the stand-in game server on loopback, presses
 * its buttons as a player would (Init, Login through the SDK's login screen, Set role, Level up,
 * Event, Pay then closing the pay screen, Logout, Change account), and prints every callback the
 * game hears.
 */
public class ExampleGameRun extends SdkTestBase {

    @Test
    public void run() {
        GameActivity game = loggedInGame();
        click(game, "Set role");
        waitFor(() -> FusionSDK.getInstance().getUserInfo().getRole() != null);
        click(game, "Level up");
        waitFor(() -> server.requests("api/user/report_role").size() == 2);
        click(game, "Event");
        waitFor(() -> server.requests("api/user/event").size() == 1);
        int heard = game.log.size();
        click(game, "Pay");
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        GamePayActivity pay = opened(game, GamePayActivity.class);
        view(pay, "iv_close").performClick();
        waitFor(() -> game.log.size() > heard);
        click(game, "Logout");
        ShadowDialog.getLatestDialog().findViewById(AFResourceUtil.getId(game, "btn_logout_confirm")).performClick();
        press(game, "Change account");
        System.out.println("== callback log of the example game:");
        for (String line : game.log) {
            System.out.println(line);
        }
    }
}
