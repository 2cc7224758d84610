/*
 * Tests of SDK initialisation against the test GameServer; each one presses the game's Init button
 * and reads the callback it gets back. They cover success, a server error, an answer without
 * options, a preinit domain that moves later requests to a second server, and denied permissions.
 * Counting api/app/initialize requests on each server shows which one answered.
 */
package com.zenvono.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.zenvono.example.GameActivity;
import com.zenvono.pay.activity.CheckPermissionActivity;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.server.GameServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

public class InitTest extends SdkTestBase {

    @Test
    public void initReachesOnInitSuccessFromTheServersAnswers() {
        GameActivity game = startGame();
        assertEquals("onInitSuccess", press(game, "Init"));
        assertTrue(FusionSDK.isInitOK);
        // Init sends exactly one initialize request.
        assertEquals(1, server.requests("api/app/initialize").size());
        // the bundled module is replaced by the server's
        assertEquals(server.baseUrl() + "web/activity", SDKConfig.getModule().getMenus().get(3).getUrl());
    }

    @Test
    public void initReportsFailureWhenTheServerAnswersAnError() {
        // Only the next initialize request fails, with code 500 and a message; the failure
        // callback text starts with onInitFailure.
        server.failNext("api/app/initialize", 500, "服务器繁忙");
        GameActivity game = startGame();
        assertTrue(press(game, "Init").startsWith("onInitFailure"));
    }

    @Test
    public void anAnswerWithoutOptionsStillEndsInit() {
        server.setOptions(false);
        assertEquals("onInitSuccess", press(startGame(), "Init"));
    }

    @Test
    public void preinitDomainMovesTheRestOfTheExchangeToThatServer() throws Exception {
        // A second server built with the same app key, so it answers the same exchange.
        GameServer other = new GameServer("example-app-key");
        other.start();
        try {
            // The first server's preinit answer names the second one as the domain.
            server.setDomain(other.baseUrl());
            GameActivity game = startGame();
            assertEquals("onInitSuccess", press(game, "Init"));
            assertEquals(other.baseUrl(), ServerApi.getPreInitUrl());
            // The initialize request skips the first server entirely and reaches the second
            // exactly once.
            assertEquals(0, server.requests("api/app/initialize").size());
            assertEquals(1, other.requests("api/app/initialize").size());
        } finally {
            // Stopped in finally so the second server shuts down even when an assertion fails.
            other.stop();
        }
    }

    @Test
    public void missingPermissionsAreAskedForAndInitGoesOnAfterTheAnswer() {
        // Denying both permissions sends Init through CheckPermissionActivity before anything
        // else.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        GameActivity game = startGame();
        click(game, "Init");
        CheckPermissionActivity ask = opened(game, CheckPermissionActivity.class);
        PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);
        // Both requests are answered as denied, yet init still goes on to success and the asking
        // screen finishes.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitFor(() -> !game.log.isEmpty());
        assertEquals("onInitSuccess", game.log.get(0));
        assertTrue(ask.isFinishing());
    }
}
