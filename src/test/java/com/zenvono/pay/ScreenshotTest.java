package com.zenvono.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.PopupWindow;

import com.zenvono.example.GameActivity;
import com.zenvono.pay.activity.ScreenCaptureActivity;
import com.zenvono.pay.activity.ShareScreenShotActivity;
import com.zenvono.pay.utils.BitmapSaveUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** ScreenCaptureActivity (reached only by its intent) and the share screen it hands the saved shot to. */
public class ScreenshotTest extends SdkTestBase {

    @Test
    public void captureAsksConsentAndEndsWithAFailureWhenNoProjectionComesBack() {
        GameActivity game = startGame();
        ScreenCaptureActivity capture = Robolectric.buildActivity(ScreenCaptureActivity.class,
                new Intent(game, ScreenCaptureActivity.class)).setup().get();
        Intent consent = shadowOf(capture).getNextStartedActivityForResult().intent;
        // Robolectric's consent answer carries no projection (a device's does)
        shadowOf(capture).receiveResult(consent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(capture.isFinishing());
        assertEquals(capture.getString(capture.getResources().getIdentifier("screen_capture_fail", "string",
                capture.getPackageName())), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedShotShowsAndItsShareLinkIsCopiedFromTheSharePanel() {
        GameActivity game = startGame();
        press(game, "Init");
        String path = BitmapSaveUtil.saveBitmap(Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888), game);
        Intent in = new Intent(game, ShareScreenShotActivity.class).putExtra(ShareScreenShotActivity.Companion.getPATH(), path);
        ShareScreenShotActivity screen = Robolectric.buildActivity(ShareScreenShotActivity.class, in).setup().get();
        view(screen, "btn_share").performClick();
        PopupWindow panel = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertNotNull(panel);
        assertTrue(panel.isShowing());
        panel.getContentView().findViewById(screen.getResources().getIdentifier("ll_copy", "id", screen.getPackageName()))
                .performClick();
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains(server.baseUrl() + "web/share"));
    }
}
