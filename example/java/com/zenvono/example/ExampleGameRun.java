package com.zenvono.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.zenvono.pay.net.ServerApi;
import com.zenvono.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the example game under Robolectric against the stand-in game server on loopback, presses
 * its buttons as a player would, and prints every callback the game hears.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void run() throws Exception {
        GameServer server = new GameServer("example-app-key");
        server.start();
        ServerApi.setPreInitUrl(server.baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        press(game, "Init");
        System.out.println("== callback log of the example game:");
        for (String line : game.log) {
            System.out.println(line);
        }
        server.stop();
    }

    /** Clicks the button and runs the main looper until the game has heard one more callback. */
    private static void press(GameActivity game, String button) throws InterruptedException {
        int heard = game.log.size();
        game.getWindow().getDecorView().findViewWithTag(button).performClick();
        long end = System.currentTimeMillis() + 15000;
        while (game.log.size() == heard && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
