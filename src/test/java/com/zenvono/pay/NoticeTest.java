/*
 * Exercises the two AdvertMessage classes, one in notice/ and one in advert/: parse turns a notice
 * JSON into a message, and show opens a dialog for it. The server's notice, fetched through
 * ServerApi.getNotices, shows as a NoticeDialog, and a type 2 notice built by notice() shows as an
 * ImageDialog. Other tests check what parse keeps or rejects, and that an update in the init
 * answer yields an AlertDialog whose positive button starts the download. Each test that shows a
 * dialog first initialises the game through initGame.
 */
package com.zenvono.pay;

import static com.zenvono.pay.CenterTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvono.example.GameActivity;
import com.zenvono.lib.network.ParamsMap;
import com.zenvono.pay.activity.WebActivity;
import com.zenvono.pay.dialog.BaseDialog;
import com.zenvono.pay.dialog.ImageDialog;
import com.zenvono.pay.dialog.NoticeDialog;
import com.zenvono.pay.net.NetCore;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.pay.net.UserResponse;
import com.zenvono.pay.notice.AdvertMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Notices (AdvertMessage parse/show: nothing in the program calls them) and the init answer's update prompt. */
public class NoticeTest extends SdkTestBase {

    private GameActivity initGame() {
        GameActivity game = startGame();
        // Init must report onInitSuccess before the notice or update checks go on.
        assertEquals("onInitSuccess", press(game, "Init"));
        return game;
    }

    @Test
    public void serverTextNoticeShowsAsNoticeDialogWhoseButtonOpensItsPageInApp() throws Exception {
        GameActivity game = initGame();
        // A one-slot array lets the callback hand the first notice to the waiting lambda, which
        // cannot read a reassigned local.
        JSONObject[] first = new JSONObject[1];
        ServerApi.getNotices(ParamsMap.builder(NetCore.NP).create(), null, new UserResponse(game) {
            @Override
            public void beginOnNetWork() {
            }

            @Override
            public void succeedOnResponse(int code, String data) {
                try {
                    // Only the first entry of the answer's list is kept.
                    first[0] = new JSONObject(data).getJSONArray("list").getJSONObject(0);
                } catch (Exception e) {
                    // The callback cannot throw checked exceptions, so a malformed answer is
                    // rethrown unchecked.
                    throw new RuntimeException(e);
                }
            }

            // Failures are ignored here; first[0] then stays null, and the wait's condition never
            // becomes true.
            @Override
            public void failedOnError(int code, String msg) {
            }
        });
        waitFor(() -> first[0] != null);
        AdvertMessage msg = AdvertMessage.parse(first[0]);
        AdvertMessage.show(game, msg);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof NoticeDialog && d.isShowing());
        assertEquals("系统公告", ((TextView) find(d.getWindow().getDecorView(), "tv_notice_title")).getText().toString());
        assertEquals("知道了", ((TextView) find(d.getWindow().getDecorView(), "btn_notice")).getText().toString());
        // The button dismisses the dialog and takes it off BaseDialog's static dialog list, which
        // is read by reflection. It also opens the button's page in WebActivity through the url
        // extra.
        find(d.getWindow().getDecorView(), "btn_notice").performClick();
        assertFalse(d.isShowing());
        assertFalse(((List<?>) ReflectionHelpers.getStaticField(BaseDialog.class, "mDialogList")).contains(d));
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "web/notice", web.getStringExtra("url"));
    }

    @Test
    public void imageNoticeShowsItsCoverOnceLoadedAndATapOpensTheLinkInTheBrowser() throws Exception {
        GameActivity game = initGame();
        // the older copy in advert/; the dialog shows the cover, not the button's page
        com.zenvono.pay.advert.AdvertMessage msg = com.zenvono.pay.advert.AdvertMessage.parse(notice(2, "1"));
        com.zenvono.pay.advert.AdvertMessage.show(game, msg);
        // The dialog is shown asynchronously, so the test waits for an ImageDialog that is showing
        // instead of reading it at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ImageDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        ImageView image = (ImageView) find(root, "iv_main");
        assertTrue(image.getDrawable() != null);
        // The image's tag starts with the cover URL followed by '#'; whatever follows is not
        // checked.
        assertTrue(String.valueOf(image.getTag()).startsWith(server.baseUrl() + "img/notice.png#"));
        assertEquals(View.VISIBLE, find(root, "iv_close").getVisibility());
        image.performClick();
        assertFalse(d.isShowing());
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.baseUrl() + "web/notice", browser.getDataString());
        // the newer copy in notice/ shows its cover too
        AdvertMessage.show(game, AdvertMessage.parse(notice(2, "1")));
        // Waiting for a dialog other than d keeps the first, dismissed one from satisfying the
        // wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog().isShowing());
        image = (ImageView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "iv_main");
        assertTrue(String.valueOf(image.getTag()).startsWith(server.baseUrl() + "img/notice.png#"));
    }

    @Test
    public void parseNeedsEveryKeyAndStoresLoginTimeInMilliseconds() throws Exception {
        // login_time is 60 in the JSON, and both classes store 60000, that is 60 × 1000.
        JSONObject json = notice(1, "0");
        assertEquals(60000, AdvertMessage.parse(json).loginTime);
        assertEquals(60000, com.zenvono.pay.advert.AdvertMessage.parse(json).loginTime);
        // Without button_open_method the notice/ parse returns null. The advert/ parse returns
        // null too once type is a non-numeric string, even with the key restored.
        json.remove("button_open_method");
        assertNull(AdvertMessage.parse(json));
        assertNull(com.zenvono.pay.advert.AdvertMessage.parse(json.put("button_open_method", "0").put("type", "图")));
    }

    @Test
    public void initAnswerWithAnUpdateOffersItsDownload() {
        // The update answer carries the prompt text and the download URL that the positive button
        // opens.
        server.setUpdate("{\"msg\":\"新版本 1.2 已发布\",\"url\":\"" + server.baseUrl() + "dl/game-1.2.apk\"}");
        GameActivity game = initGame();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("新版本 1.2 已发布", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The start follows the click asynchronously, hence the wait before it is taken.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(server.baseUrl() + "dl/game-1.2.apk", shadowOf(game).getNextStartedActivity().getDataString());
    }

    private JSONObject notice(int type, String openMethod) throws Exception {
        // Builds a complete notice. Callers vary only type and button_open_method, and cover and
        // button_url point at the test server.
        return new JSONObject().put("id", 7).put("title", "活动").put("type", type)
                .put("cover", server.baseUrl() + "img/notice.png").put("content", "限时活动").put("login_time", 60)
                .put("button_type", "1").put("button_content", "去看看").put("button_url", server.baseUrl() + "web/notice")
                .put("button_open_method", openMethod);
    }
}
