/*
 * Tests ScreenCaptureActivity and the share screen it feeds. The first test covers permissions:
 * with storage granted, capture asks for screen-capture consent, and with storage refused it
 * finishes with its hint toast. The second test answers consent with a hand-made projection binder
 * whose proxy records every call. It then checks that one extra display exists while capture waits
 * for a frame, and that the display is gone and stop was called once the screen is destroyed. The
 * third test saves a bitmap, opens the share screen on its path, and checks that the share panel's
 * copy action puts a web/share link under the server's base URL on the clipboard.
 */
package com.zenvono.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.widget.PopupWindow;

import com.zenvono.example.GameActivity;
import com.zenvono.pay.activity.ScreenCaptureActivity;
import com.zenvono.pay.activity.ShareScreenShotActivity;
import com.zenvono.pay.utils.BitmapSaveUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** ScreenCaptureActivity (reached only by its intent) and the share screen it hands the saved shot to. */
public class ScreenshotTest extends SdkTestBase {

    @Test
    public void captureAsksConsentOnceStorageIsGrantedAndEndsWithItsMessageWhenStorageIsRefused() {
        GameActivity game = startGame();
        ScreenCaptureActivity capture = Robolectric.buildActivity(ScreenCaptureActivity.class,
                new Intent(game, ScreenCaptureActivity.class)).setup().get();
        // SdkTestBase grants storage, so the first thing started for a result is the consent
        // request with REQUEST_MEDIA_PROJECTION.
        assertEquals(ScreenCaptureActivity.REQUEST_MEDIA_PROJECTION, shadowOf(capture).getNextStartedActivityForResult().requestCode);

        // Storage is denied before the second screen is built, because setup is where the
        // permission check runs.
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        capture = Robolectric.buildActivity(ScreenCaptureActivity.class, new Intent(game, ScreenCaptureActivity.class)).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(capture).getLastRequestedPermission();
        // Robolectric records permission requests but never answers them, so the refusal is
        // delivered by hand with the recorded request code.
        capture.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(capture.isFinishing());
        // The expected toast is looked up by resource name, so the test follows whatever text the
        // resource holds.
        assertEquals(capture.getString(capture.getResources().getIdentifier("screen_capture_hint", "string",
                capture.getPackageName())), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void captureMirrorsIntoOneDisplayWhileWaitingForAFrameAndReleasesItWhenClosed() {
        GameActivity game = startGame();
        ActivityController<ScreenCaptureActivity> controller = Robolectric.buildActivity(ScreenCaptureActivity.class,
                new Intent(game, ScreenCaptureActivity.class)).setup();
        ScreenCaptureActivity capture = controller.get();
        Intent consent = shadowOf(capture).getNextStartedActivityForResult().intent;
        // the system's consent answer carries the projection it grants
        List<String> told = new ArrayList<>();
        Binder token = new Binder();
        // attachInterface makes the binder's local lookup return the proxy, so the code gets it as
        // an IMediaProjection without any IPC.
        token.attachInterface((IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (p, m, a) -> {
                    told.add(m.getName());
                    Class<?> returnType = m.getReturnType();
                    // Boolean methods answer true, int methods answer 0, asBinder returns the
                    // token itself, and everything else returns null.
                    return returnType == boolean.class ? Boolean.TRUE : returnType == int.class ? 0 : m.getName().equals("asBinder") ? token : null;
                }), IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        // The result intent carries the binder in its extras, as the consent answer would.
        shadowOf(capture).receiveResult(consent, Activity.RESULT_OK, new Intent().putExtras(extras));
        DisplayManager displays = capture.getSystemService(DisplayManager.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700)); // no frame yet: several rounds
        // Two displays means the default display plus exactly one mirror.
        assertEquals(2, displays.getDisplays().length);

        capture.finish();
        // The full lifecycle is driven through destroy, after which the mirror display is released
        // and the projection has been told to stop.
        controller.pause().stop().destroy();
        assertEquals(1, displays.getDisplays().length);
        assertTrue(told.contains("stop"));
    }

    @Test
    public void savedShotShowsAndItsShareLinkIsCopiedFromTheSharePanel() {
        GameActivity game = startGame();
        press(game, "Init");
        // A 32×48 bitmap is saved and its path is kept for the share screen.
        String path = BitmapSaveUtil.saveBitmap(Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888), game);
        // The extra key comes from the Kotlin companion object of ShareScreenShotActivity.
        Intent in = new Intent(game, ShareScreenShotActivity.class).putExtra(ShareScreenShotActivity.Companion.getPATH(), path);
        ShareScreenShotActivity screen = Robolectric.buildActivity(ShareScreenShotActivity.class, in).setup().get();
        view(screen, "btn_share").performClick();
        PopupWindow panel = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertNotNull(panel);
        assertTrue(panel.isShowing());
        // The copy entry lives in the popup's own view tree, so it is searched in the panel's
        // content view rather than in the activity.
        panel.getContentView().findViewById(screen.getResources().getIdentifier("ll_copy", "id", screen.getPackageName()))
                .performClick();
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains(server.baseUrl() + "web/share"));
    }
}
