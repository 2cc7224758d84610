/*
 * Drives Mine's Settings page and the account pages it and Mine open inside the personal centre
 * TabActivity, against the test server from SdkTestBase. Most tests log in through the example
 * game, open the centre with openMine, and move between pushed pages with open and
 * tab.onBackPressed. They check view text, toasts, the server's stored user JSON and recorded
 * request parameters. Network replies are asynchronous, so waitFor guards every check that depends
 * on them. The avatar tests build SettingActivity alone and act as the gallery, camera and crop
 * apps by feeding results back to it.
 */
package com.zenvono.pay;

import static com.zenvono.pay.CenterTest.find;
import static com.zenvono.pay.CenterTest.openMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.zenvono.example.GameActivity;
import com.zenvono.lib.network.ParamsMap;
import com.zenvono.lib.network.RequestCallback;
import com.zenvono.pay.activity.AccountclaimActivity;
import com.zenvono.pay.activity.BoundPhoneActivity;
import com.zenvono.pay.activity.LoginActivity;
import com.zenvono.pay.activity.LoginRecordActivity;
import com.zenvono.pay.activity.RealNameActivity;
import com.zenvono.pay.activity.SettingActivity;
import com.zenvono.pay.activity.SonAccountActivity;
import com.zenvono.pay.activity.TabActivity;
import com.zenvono.pay.encrypt.PasswordEncoder;
import com.zenvono.pay.net.NetCore;
import com.zenvono.pay.net.ServerApi;
import com.zenvono.pay.utils.SpUtil;
import com.zenvono.pay.view.XListView;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Settings and the account screens it and Mine open, inside the centre. */
public class AccountScreensTest extends SdkTestBase {

    @Before
    public void hostPages() {
        // Runs before every test so the centre can host its pages.
        hostCentrePages();
    }

    private static void affirm() {
        // Clicks the affirm button of the most recent dialog, found by id name in its decor view.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_dialog_affirm").performClick();
    }

    private static String emptyText(View empty) {
        // Returns the text of the first TextView child, which in EmptyView is the message line
        // after the spinner, or null if there is none.
        android.view.ViewGroup g = (android.view.ViewGroup) empty;
        for (int i = 0; i < g.getChildCount(); i++)
            if (g.getChildAt(i) instanceof TextView) return ((TextView) g.getChildAt(i)).getText().toString();
        return null;
    }

    /** Opens `row` of `from` and returns the page it pushes onto the centre. */
    private static Activity open(TabActivity tab, Activity from, String row) {
        // The row click pushes a page onto the centre; page(tab) then returns that top page.
        view(from, row).performClick();
        return page(tab);
    }

    @Test
    public void settingOpensEachRowAndKeepsTheAutoLoginSwitch() {
        GameActivity game = loggedInGame();
        TabActivity tab = openMine(game);
        Activity mine = page(tab);
        Activity setting = open(tab, mine, "rl_setting");
        assertTrue(setting instanceof SettingActivity);
        // Settings shows the current sub-account name.
        assertEquals("小号1", text(setting, "tv_trumpet"));
        String[][] rows = {{"rl_real_name", "RealNameActivity"}, {"rl_phone", "BoundPhoneActivity"},
                {"rl_reset_Pwd", "RevisePasswordActivity"}, {"rl_login_record", "LoginRecordActivity"},
                {"rl_switch_account", "SonAccountActivity"}, {"rl_about", "AboutActivity"}};
        for (String[] row : rows) {
            // Each row must open a page of the listed class; going back returns to the same
            // Settings instance, which the next row reuses.
            assertEquals(row[0], row[1], open(tab, setting, row[0]).getClass().getSimpleName());
            tab.onBackPressed();
            assertEquals(setting, page(tab));
        }
        SwitchButton autoLogin = view(setting, "tb_auto_login");
        // Reads the "isMemory" preference with default true, which must match the switch; toggling
        // the switch writes the preference at once.
        boolean was = SpUtil.getBoolean(setting, "isMemory", true);
        assertEquals(was, autoLogin.isChecked());
        autoLogin.setChecked(!was);
        assertEquals(!was, SpUtil.getBoolean(setting, "isMemory", true));
        tab.onBackPressed(); // back again: to Mine, the centre stays
        assertEquals(mine, page(tab));
        assertFalse(tab.isFinishing());
    }

    @Test
    public void bindThenUnbindPhoneBySmsCodeRefreshesSettingAndMine() {
        GameActivity game = loggedInGame();
        TabActivity tab = openMine(game);
        Activity mine = page(tab);
        Activity setting = open(tab, mine, "rl_setting");
        Activity bind = open(tab, setting, "rl_phone");
        assertEquals(ZenvoNoPaySDK.getString("bind_phone"), ((BoundPhoneActivity) bind).getAnfanTitle());

        // A ten-digit number is refused with need_input_phone before any request; the eleven-digit
        // number below gets a code.
        type(bind, "et_phone", "1380013800");
        view(bind, "anfan_btn_getcode").performClick();
        assertEquals(ZenvoNoPaySDK.getString("need_input_phone"), ShadowToast.getTextOfLatestToast());
        type(bind, "et_phone", "13800138000");
        view(bind, "anfan_btn_getcode").performClick();
        // The test server records the last SMS code per phone number, so the test can type the
        // real code.
        waitFor(() -> server.lastSmsCode("13800138000") != null);
        type(bind, "et_code", "12345");
        view(bind, "anfan_bound_phone_boundbtn").performClick();
        // A wrong code is refused with need_input_correct_code.
        assertEquals(ZenvoNoPaySDK.getString("need_input_correct_code"), ShadowToast.getTextOfLatestToast());
        type(bind, "et_code", server.lastSmsCode("13800138000"));
        view(bind, "anfan_bound_phone_boundbtn").performClick();
        // Success pops back to Settings. Settings and Mine both show the number masked as the
        // first 3 digits, four stars and the last 4 digits.
        waitFor(() -> page(tab) == setting);
        assertEquals("138****8000", text(setting, "tv_phone"));
        assertEquals("138****8000", text(mine, "tv_phone"));
        assertTrue(server.userJson("player01").contains("\"mobile\":\"13800138000\""));

        Activity unbind = open(tab, setting, "rl_phone");
        // With a phone bound, the same row opens the page in unbind mode with the masked number
        // filled in.
        assertEquals(ZenvoNoPaySDK.getString("unbind_phone"), ((BoundPhoneActivity) unbind).getAnfanTitle());
        assertEquals("138****8000", text(unbind, "et_phone"));
        view(unbind, "tv_not_receive_code").performClick(); // lost phone: the appeal page
        affirm();
        assertTrue(page(tab) instanceof AccountclaimActivity);
        // Going back closes the appeal page and returns to the unbind page.
        tab.onBackPressed();
        view(unbind, "anfan_btn_getcode").performClick();
        waitFor(() -> server.lastSmsCode("13800138000") != null);
        type(unbind, "et_code", server.lastSmsCode("13800138000"));
        view(unbind, "anfan_bound_phone_boundbtn").performClick();
        waitFor(() -> page(tab) == setting);
        // After unbinding, both pages show an empty phone and the server's mobile is an empty
        // string.
        assertEquals("", text(setting, "tv_phone"));
        assertEquals("", text(mine, "tv_phone"));
        assertTrue(server.userJson("player01").contains("\"mobile\":\"\""));
    }

    @Test
    public void realNameChecksNameAndIdThenAttestsAndLocksTheForm() {
        GameActivity game = loggedInGame();
        TabActivity tab = openMine(game);
        Activity mine = page(tab);
        Activity realName = open(tab, mine, "rl_real_name");
        // Each row holds a name, an id number and the expected toast resource. The cases are: an
        // empty name, a one-character name padded with spaces, an empty id, 17 characters, a
        // lowercase check character, and month 13 in the birth date.
        String[][] refused = {{"", "11010119900307123X", "af_input_name"}, {" 张 ", "11010119900307123X", "af_input_real_name"},
                {"张三", "", "af_input_id_card"}, {"张三", "11010119900307123", "af_input_real_id_card"},
                {"张三", "11010119900307123x", "af_input_real_id_card"}, {"张三", "11010119901307123X", "af_input_real_id_card"}};
        for (String[] in : refused) {
            type(realName, "et_real_name", in[0]);
            type(realName, "et_id_number", in[1]);
            view(realName, "btn_affirm").performClick();
            assertEquals(in[2], ZenvoNoPaySDK.getString(in[2]), ShadowToast.getTextOfLatestToast());
        }
        // None of the refused inputs reached the server.
        assertEquals(0, server.requests("api/user/attest").size());
        type(realName, "et_real_name", "张三");
        type(realName, "et_id_number", "11010119900307123X");
        view(realName, "btn_affirm").performClick();
        waitFor(() -> page(tab) == mine);
        // After attestation, Mine shows the name masked after its first character.
        assertEquals("张*", text(mine, "tv_real_name"));
        assertTrue(server.userJson("player01").contains("\"real_name\":\"张三\""));

        Activity again = open(tab, mine, "rl_real_name");
        assertTrue(again instanceof RealNameActivity);
        // Reopening shows the masked name with the id field unfocusable and the confirm button
        // gone, so the form cannot be sent again.
        assertEquals("张*", text(again, "et_real_name"));
        assertFalse(view(again, "et_id_number").isFocusable());
        assertEquals(View.GONE, view(again, "btn_affirm").getVisibility());
    }

    @Test
    public void subAccountsAreListedCreatedAndSwitchedTo() {
        GameActivity game = loggedInGame();
        // Takes the second space-separated token of the last log entry, the openId from
        // onLoginSuccess, to compare after the switch.
        String firstOpenId = game.log.get(game.log.size() - 1).split(" ")[1];
        TabActivity tab = openMine(game);
        Activity subs = open(tab, open(tab, page(tab), "rl_setting"), "rl_switch_account");
        assertTrue(subs instanceof SonAccountActivity);
        ListView list = view(subs, "anfan_list");
        // One existing sub-account row plus the create footer makes a count of 2.
        waitFor(() -> list.getAdapter().getCount() == 2); // 小号1 and the create footer
        find(list, "btn_create_son_account").performClick();
        // Creating one adds a row, so the count becomes 3.
        waitFor(() -> server.requests("api/user_sub/new").size() == 1 && list.getAdapter().getCount() == 3);

        // Position 0 is the current sub-account: the click does nothing and the page stays inside
        // the centre.
        list.performItemClick(null, 0, 0); // the current one: nothing
        assertEquals(tab, page(tab).getParent());
        // Picking another sub-account asks for confirmation. The game then hears onChangeUser, the
        // floating ball is gone and the centre finishes.
        list.performItemClick(null, 1, 0);
        affirm();
        assertEquals("onChangeUser", game.log.get(game.log.size() - 1));
        assertEquals(null, CenterTest.ball(game));
        assertTrue(tab.isFinishing());

        String login = press(game, "Login"); // the game logs in again: straight into the chosen sub-account
        assertTrue(login, login.startsWith("onLoginSuccess") && !login.contains(firstOpenId));
        // The new login uses the second sub-account.
        assertEquals("小号2", ZenvoNoPaySDK.getInstance().getUserInfo().getSub_nickname());
    }

    @Test
    public void loginRecordsLoadPageByPageAndRetryAfterAFailure() {
        GameActivity game = loggedInGame();
        // Held in an array so the anonymous callbacks can increment it.
        int[] done = {0};
        for (int i = 0; i < 9; i++) { // 10 logins in all: pages of 8 and 2
            ServerApi.login(ParamsMap.builder(NetCore.NP).put("username", "player01")
                    .put("password", PasswordEncoder.encode("secret1")).create(), null, new RequestCallback<String>() {
                public void beginOnNetWork() {}
                public void succeedOnResult(String s) { done[0]++; }
                public void failedOnError(int c, String m) {}
            });
        }
        waitFor(() -> done[0] == 9);
        TabActivity tab = openMine(game);
        Activity setting = open(tab, page(tab), "rl_setting");
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the records page should show EmptyView's no-network message.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity records = open(tab, setting, "rl_login_record");
        assertTrue(records instanceof LoginRecordActivity);
        View empty = view(records, "empty_view");
        waitFor(() -> ZenvoNoPaySDK.getString("af_no_network_retry").equals(emptyText(empty)));
        shadowOf(cm).setActiveNetworkInfo(network);
        empty.performClick(); // retry
        XListView list = view(records, "anfan_list");
        // Subtracting the header and footer rows from the adapter count leaves the data rows; the
        // first page holds 8.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 8);
        assertEquals(View.GONE, empty.getVisibility());
        // Passing first plus visible equal to total meets XListView's end-of-list condition and
        // starts the next page.
        list.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount()); // the end is reached
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10);
        // After the two-row second page, the footer is in the no-more state, and the second
        // login_list request asked for page 2.
        assertEquals(XListView.XListViewFooter.STATE_NO_MORE, list.getFooterView().getState());
        assertEquals("2", server.requests("api/user/login_list").get(1).get("page"));
    }

    @Test
    public void revisePasswordChecksItsInputsThenChangesThePassword() {
        GameActivity game = loggedInGame();
        TabActivity tab = openMine(game);
        Activity mine = page(tab);
        Activity revise = open(tab, mine, "rl_reset_Pwd");
        assertEquals(View.GONE, view(revise, "tv_switch_mode").getVisibility()); // no phone: by old password only
        // Each row holds old, new and confirm passwords plus the expected toast: an empty old
        // password, a five-character new one, and a mismatch.
        String[][] refused = {{"", "newpass1", "newpass1", "input_old_pwd"}, {"secret1", "12345", "12345", "pwd_length_error"},
                {"secret1", "newpass1", "newpass2", "pwd_not_same"}};
        for (String[] in : refused) {
            type(revise, "et_old_pwd", in[0]);
            type(revise, "et_new_pwd", in[1]);
            type(revise, "et_confirm_pwd", in[2]);
            view(revise, "btn_submit").performClick();
            assertEquals(in[3], ZenvoNoPaySDK.getString(in[3]), ShadowToast.getTextOfLatestToast());
        }
        type(revise, "et_old_pwd", "wrong1");
        type(revise, "et_new_pwd", "newpass1");
        type(revise, "et_confirm_pwd", "newpass1");
        view(revise, "btn_submit").performClick();
        // A wrong old password is sent to the server, and its reply message is shown as a toast.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(revise, "et_old_pwd", "secret1");
        view(revise, "btn_submit").performClick();
        waitFor(() -> page(tab) == mine);
        assertEquals(ZenvoNoPaySDK.getString("revise_pwd_success"), ShadowToast.getTextOfLatestToast());
        // Request index 1 is the second reset, after the wrong-old-password attempt; the new
        // password is sent encoded with PasswordEncoder.
        assertEquals(PasswordEncoder.encode("newpass1"),
                server.requests("api/user/by_oldpassword_reset").get(1).get("new_password"));
    }

    @Test
    public void aBoundPhoneResetsThePasswordBySmsCodeAndTheNewOneLogsIn() {
        // Logs in by hand to a second account created with a bound phone, so the SMS reset mode is
        // offered.
        GameActivity game = startGame();
        press(game, "Init");
        server.addAccount("player02", PasswordEncoder.encode("secret2"), "13900139000");
        click(game, "Login");
        LoginActivity login = opened(game, LoginActivity.class);
        type(login, "tv_user_name", "player02");
        type(login, "et_pwd", "secret2");
        view(login, "btn_login").performClick();
        waitFor(() -> game.log.get(game.log.size() - 1).startsWith("onLoginSuccess"));
        TabActivity tab = openMine(game);
        Activity mine = page(tab);
        Activity revise = open(tab, mine, "rl_reset_Pwd");
        // Switching mode shows the bound number masked.
        view(revise, "tv_switch_mode").performClick();
        assertEquals("139****9000", text(revise, "tv_bound_phone"));
        view(revise, "btn_get_code").performClick();
        waitFor(() -> server.lastSmsCode("13900139000") != null);
        type(revise, "et_code", server.lastSmsCode("13900139000"));
        type(revise, "et_new_pwd", "newpass2");
        type(revise, "et_confirm_pwd", "newpass2");
        view(revise, "btn_submit").performClick();
        waitFor(() -> page(tab) == mine);
        assertTrue(ShadowToast.showedToast(ZenvoNoPaySDK.getString("revise_pwd_success"))); // the code reply's toast may come after it
        String[] answer = {null};
        // Confirms the change by logging in directly with the new password and expecting code 0 in
        // the reply.
        ServerApi.login(ParamsMap.builder(NetCore.NP).put("username", "player02")
                .put("password", PasswordEncoder.encode("newpass2")).create(), null, new RequestCallback<String>() {
            public void beginOnNetWork() {}
            public void succeedOnResult(String s) { answer[0] = s; }
            public void failedOnError(int c, String m) { answer[0] = m; }
        });
        waitFor(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].contains("\"code\":0"));
    }

    @Test
    public void billsListAGoodsPayPaidByBalanceUnderConsumeOnly() {
        GameActivity game = loggedInGame();
        click(game, "Set role");
        // A balance of 10 covers the 6.00 charge checked below.
        server.setBalance("player01", 10);
        click(game, "Pay");
        // Pay starts GamePayActivity asynchronously, so the test waits until it has been started
        // before taking it.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Activity pay = opened(game, com.zenvono.pay.activity.GamePayActivity.class);
        int heard = game.log.size();
        view(pay, "btn_affirm").performClick();
        affirm(); // nothing left to pay: settled by balance
        waitFor(() -> game.log.size() > heard);
        assertTrue(game.log.get(heard), game.log.get(heard).startsWith("onPaySuccess"));

        TabActivity tab = openMine(game);
        Activity bills = open(tab, page(tab), "rl_bill");
        XListView list = view(bills, "anfan_list");
        View empty = view(bills, "empty_view");
        String none = ZenvoNoPaySDK.getString("pay_record_empty");
        waitFor(() -> none.equals(emptyText(empty))); // no recharge yet
        // The consume tab lists the balance payment as one row.
        view(bills, "tv_consume_record").performClick();
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
        // Adapter position equal to the header count is the first data row.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("60元宝", ((TextView) find(row, "tv_record_subject")).getText().toString());
        // The fee is shown negative, with two decimals and a unit.
        assertEquals("-6.00元", ((TextView) find(row, "tv_record_fee")).getText().toString());
        assertFalse(((TextView) find(row, "tv_record_time")).getText().toString().isEmpty());
        view(bills, "tv_recharge_record").performClick(); // back to recharges: none again
        waitFor(() -> none.equals(emptyText(empty)));
        // Recharges were loaded twice, once on opening and once on returning to that tab.
        assertEquals(2, server.requests("api/user/recharge").size());
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void nicknameCardsAndAboutDoTheirJobs() {
        GameActivity game = loggedInGame();
        // Adds one coupon to the account before the centre opens, so the card list has one row.
        server.addCoupon("player01", "满10减2", 2);
        TabActivity tab = openMine(game);
        Activity mine = page(tab);
        Activity nick = open(tab, mine, "rl_nick_name");
        // An empty nickname is refused with nickname_length_error before any request.
        type(nick, "et_nickname", "");
        view(nick, "btn_submit").performClick();
        assertEquals(ZenvoNoPaySDK.getString("nickname_length_error"), ShadowToast.getTextOfLatestToast());
        type(nick, "et_nickname", "小明");
        view(nick, "btn_submit").performClick();
        waitFor(() -> page(tab) == mine);
        waitFor(() -> "小明".equals(text(mine, "tv_nick_name"))); // Mine asks the server again
        assertTrue(server.userJson("player01").contains("\"nickname\":\"小明\""));

        Activity cards = open(tab, mine, "rl_card");
        ListView cardList = view(cards, "lv_card");
        waitFor(() -> cardList.getAdapter().getCount() == 1);
        View row = cardList.getAdapter().getView(0, null, cardList);
        assertEquals("满10减2", ((TextView) find(row, "tv_card_name")).getText().toString());
        tab.onBackPressed();

        Activity about = open(tab, open(tab, mine, "rl_setting"), "rl_about");
        // About shows the SDK version and the service phone. The service row opens a page whose
        // url extra is the server base plus "web/service".
        assertEquals("SDK版本：" + Profile.SDK_VERSION_NAME, text(about, "tv_sdk_version"));
        assertEquals("400-000-0000", text(about, "tv_service_phone"));
        assertEquals(server.baseUrl() + "web/service", open(tab, about, "rl_service_url").getIntent().getStringExtra("url"));
    }

    private static void writeJpeg(File file) throws Exception {
        // Creates the parent directories first, then writes a blank 150 by 150 JPEG at quality 90.
        // The file serves as the gallery photo, the camera output and the crop result.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** (Opened on its own: under Robolectric a result cannot reach a page inside the centre.) */
    @Test
    public void anAlbumPhotoIsCroppedAndUploadedAsTheAvatar() throws Exception {
        GameActivity game = loggedInGame();
        // Registers a gallery activity for picking images so the pick intent resolves under
        // Robolectric.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), gallery);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        view(setting, "rl_reset_ava").performClick();
        android.app.Dialog chooser = ShadowDialog.getLatestDialog();
        find(chooser.getWindow().getDecorView(), "tv_photo").performClick();
        // The photo option starts a pick for result.
        ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(setting.getCacheDir(), "photo.jpg");
        writeJpeg(photo);
        // Returns the photo's file URI as the gallery result, which should start the crop.
        shadowOf(setting).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The crop receives exactly the picked URI.
        assertEquals(Uri.fromFile(photo), cropAndUpload(setting, chooser));

        view(setting, "rl_reset_ava").performClick(); // again, and the crop is cancelled: nothing is uploaded
        android.app.Dialog again = ShadowDialog.getLatestDialog();
        find(again.getWindow().getDecorView(), "tv_photo").performClick();
        pick = shadowOf(setting).getNextStartedActivityForResult();
        shadowOf(setting).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(setting).getNextStartedActivityForResult();
        shadowOf(setting).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        // The latest dialog is still the chooser, so no upload progress dialog appeared.
        assertEquals("no upload's progress dialog", again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aCameraPhotoIsHandedToTheCropThroughTheFileProviderAndUploaded() throws Exception {
        loggedInGame();
        // The controller is kept so the page can be recreated later in the test.
        ActivityController<SettingActivity> page = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity setting = page.get();
        view(setting, "rl_reset_ava").performClick();
        android.app.Dialog chooser = ShadowDialog.getLatestDialog();
        find(chooser.getWindow().getDecorView(), "tv_camera").performClick();
        ShadowActivity.IntentForResult camera = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File photo = takePhoto(setting, camera);
        shadowOf(setting).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Uri shared = cropAndUpload(setting, chooser);
        // The camera photo reaches the crop as a content URI from the file provider, under
        // external_cache/temp, with the photo's file name.
        assertEquals("content://com.soltenex.pay.fileProvider/external_cache/temp/" + photo.getName(), shared.toString());
        try (Cursor c = setting.getContentResolver().query(shared, null, null, null, null)) { // as the crop app reads it
            c.moveToFirst();
            // The provider reports the real file size through the SIZE column.
            assertEquals(photo.length(), c.getLong(c.getColumnIndex(android.provider.OpenableColumns.SIZE)));
        }

        view(setting, "rl_reset_ava").performClick(); // again, and the page is recreated while the camera is open
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "tv_camera").performClick();
        camera = shadowOf(setting).getNextStartedActivityForResult();
        photo = takePhoto(setting, camera);
        // The result goes to the recreated instance, whose crop must still name the photo written
        // before recreation.
        SettingActivity recreated = page.recreate().get();
        shadowOf(recreated).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("content://com.soltenex.pay.fileProvider/external_cache/temp/" + photo.getName(),
                shadowOf(recreated).getNextStartedActivityForResult().intent.getData().toString());
    }

    /** Plays the camera app: writes a photo to the file behind the camera request's output, which is the page's photo path. */
    private static File takePhoto(SettingActivity setting, ShadowActivity.IntentForResult camera) throws Exception {
        // Reads the page's private imagePaths field, the file the camera output is expected to map
        // to.
        File photo = new File(ReflectionHelpers.<String>getField(setting, "imagePaths"));
        writeJpeg(photo);
        // Queries the camera request's output URI as a camera app would; its name and size must
        // match that file.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (Cursor c = setting.getContentResolver().query(output, null, null, null, null)) {
            c.moveToFirst();
            assertEquals(photo.getName(), c.getString(c.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length(), c.getLong(c.getColumnIndex(android.provider.OpenableColumns.SIZE)));
        }
        return photo;
    }

    /** Plays the crop app for the crop the screen started, checks the upload and returns the photo handed to it. */
    private Uri cropAndUpload(SettingActivity setting, android.app.Dialog chooser) throws Exception {
        ShadowActivity.IntentForResult crop = shadowOf(setting).getNextStartedActivityForResult();
        // The crop is started with the standard crop action string.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        writeJpeg(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())); // what the crop app does
        shadowOf(setting).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The chooser is dismissed once the upload has finished.
        waitFor(() -> !chooser.isShowing());
        String avatar = new JSONObject(server.userJson("player01")).getString("avatar");
        // The server stores the avatar under its base URL at img/avatar_, and the SDK's user info
        // holds the same URL.
        assertTrue(avatar, avatar.startsWith(server.baseUrl() + "img/avatar_"));
        assertEquals(avatar, ZenvoNoPaySDK.getInstance().getUserInfo().getAvatar());
        // Returns the input URI handed to the crop, for the caller to check.
        return crop.intent.getData();
    }
}
