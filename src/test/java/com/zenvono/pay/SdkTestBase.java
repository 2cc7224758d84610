package com.zenvono.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.app.Application.ActivityLifecycleCallbacks;
import android.os.Bundle;
import android.os.Looper;

import com.zenvono.example.GameActivity;
import com.zenvono.pay.activity.LoginActivity;
import com.zenvono.pay.encrypt.PasswordEncoder;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.activity.TabActivity;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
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
        click(game, button);
        waitFor(() -> game.log.size() > heard);
        return game.log.get(heard);
    }

    /** Presses a button of the example game without waiting. */
    protected static void click(GameActivity game, String button) {
        game.getWindow().getDecorView().findViewWithTag(button).performClick();
    }

    /** Builds and shows the screen that `from` has just started, as Android would. */
    protected static <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the example game, inits, and logs in "player01"/"secret1" through the real login screen. */
    protected GameActivity loggedInGame() {
        GameActivity game = startGame();
        press(game, "Init");
        server.addAccount("player01", PasswordEncoder.encode("secret1"), null);
        int heard = game.log.size();
        click(game, "Login");
        LoginActivity login = opened(game, LoginActivity.class);
        type(login, "tv_user_name", "player01");
        type(login, "et_pwd", "secret1");
        view(login, "btn_login").performClick();
        waitFor(() -> game.log.size() > heard);
        assertTrue(game.log.get(heard), game.log.get(heard).startsWith("onLoginSuccess"));
        return game;
    }

    /** A view of a screen by its resource name, as the SDK looks it up. */
    protected static <V extends View> V view(Activity screen, String name) {
        return screen.findViewById(AFResourceUtil.getId(screen, name));
    }

    /** The text shown by a screen's view. */
    protected static String text(Activity screen, String name) {
        return ((TextView) view(screen, name)).getText().toString();
    }

    /** Types into a screen's text field. */
    protected static void type(Activity screen, String name, String value) {
        ((TextView) view(screen, name)).setText(value);
    }

    /** The last request received on `path`. */
    protected Map<String, String> last(String path) {
        List<Map<String, String>> l = server.requests(path);
        return l.get(l.size() - 1);
    }

    /**
     * Robolectric and the centre's pages (LocalActivityManager activities): starting one runs an SDK-sandbox check
     * Robolectric can't answer (it sits behind a flag, turned off here), and getParent() answers a shadow field (set
     * here from the real one, without a custom shadow, which would clash with other test classes in the same JVM).
     */
    protected static void hostCentrePages() {
        ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS",
                new com.android.sdksandbox.flags.CustomFeatureFlags((name, flag) -> false));
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityPreCreated(Activity a, Bundle b) {
                Activity parent = ReflectionHelpers.getField(a, "mParent");
                if (parent != null) shadowOf(a).setParent(parent);
            }
            public void onActivityCreated(Activity a, Bundle b) {}
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        });
    }

    /** The page on top of the centre's stack. */
    protected static Activity page(TabActivity tab) {
        return tab.getLocalActivityManager().getActivity(tab.stack.peek().getTag());
    }

    /** Opens the account centre with the given intent, its pages hosted as on a device. */
    protected static TabActivity openTab(Intent intent) {
        hostCentrePages();
        return Robolectric.buildActivity(TabActivity.class, intent).setup().get();
    }

}
