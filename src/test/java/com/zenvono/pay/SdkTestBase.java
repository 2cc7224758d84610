package com.zenvono.pay;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.zenvono.example.GameActivity;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Starts the stand-in game server for each test and drives the example game as its host. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected GameServer server;

    @Before
    public void startServer() throws Exception {
        server = new GameServer("example-app-key");
        server.start();
        ServerApi.setPreInitUrl(server.baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, as the app would while answers arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static GameActivity startGame() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Presses a button of the example game and waits for its next callback. */
    protected static String press(GameActivity game, String button) {
        int heard = game.log.size();
        game.getWindow().getDecorView().findViewWithTag(button).performClick();
        waitFor(() -> game.log.size() > heard);
        return game.log.get(heard);
    }
}
