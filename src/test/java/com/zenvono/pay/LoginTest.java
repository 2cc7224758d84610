/*
 * Tests drive LoginActivity from the sample game through password, saved-token, phone-code and
 * visitor logins. They check the game's callback log, the requests the test server records and the
 * accounts UserDao keeps. A password login takes two requests: api/account/login with the encoded
 * password, then api/account/tuanwan/login with the openid it returned; a refusal at that second
 * step still ends in onLoginFailure. openLogin inits only while the log is empty, so a test can
 * call it several times. submit notes the log size before clicking and returns the first entry
 * added after it.
 */
package com.zenvono.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zenvono.example.GameActivity;
import com.zenvono.pay.activity.LoginActivity;
import com.zenvono.pay.encrypt.PasswordEncoder;
import com.zenvono.pay.engine.UserDao;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.utils.AFResourceUtil;
import com.zenvono.pay.view.AccountListView;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestBase {

    /** Inits the game and opens the login screen it starts. */
    private LoginActivity openLogin(GameActivity game) {
        // Every callback lands in the log, so an empty log means Init has not run yet on this
        // game.
        if (game.log.isEmpty()) press(game, "Init");
        click(game, "Login");
        return opened(game, LoginActivity.class);
    }

    /** Clicks the login button and returns the game's next callback. */
    private static String submit(GameActivity game, LoginActivity login) {
        // The current size is the index the next callback will take.
        int heard = game.log.size();
        view(login, "btn_login").performClick();
        waitFor(() -> game.log.size() > heard);
        return game.log.get(heard);
    }

    /** A click past the login button's double-click guard. */
    private static void tap(View button) {
        // Two seconds of main-looper time pass first; tests that click the same button again on
        // one screen use this rather than a bare click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        button.performClick();
    }

    @Test
    public void passwordLoginGoesThroughTheServerQueryToTheGame() throws Exception {
        GameActivity game = loggedInGame();
        JSONObject user = new JSONObject(server.userJson("player01"));
        // The success callback carries the openid and token from the server's user record,
        // separated by spaces.
        assertEquals("onLoginSuccess " + user.getString("openid") + " " + user.getString("token"),
                game.log.get(game.log.size() - 1));
        // The password goes out as PasswordEncoder's encoding of the typed text.
        assertEquals(PasswordEncoder.encode("secret1"), server.requests("api/account/login").get(0).get("password"));
        // The second request carries the openid the first one returned.
        assertEquals(user.getString("openid"), server.requests("api/account/tuanwan/login").get(0).get("openid"));
        assertTrue(FusionSDK.getInstance().isLogin());
        assertEquals(user.getString("openid"), FusionSDK.getInstance().getOpenId());
    }

    @Test
    public void savedAccountLogsInByTokenAndFallsBackToPasswordWhenItExpired() {
        GameActivity game = loggedInGame();
        // the next login screen is prefilled with the saved account and its token
        LoginActivity login = openLogin(game);
        assertEquals("player01", text(login, "tv_user_name"));
        // A saved account with a token logs in through token/login by username, with no password
        // request.
        assertTrue(submit(game, login).startsWith("onLoginSuccess"));
        assertEquals("player01", server.requests("api/account/token/login").get(0).get("username"));

        // Only the next token login fails, with code 102.
        server.failNext("api/account/token/login", 102, "登录已过期，请重新登录");
        login = openLogin(game);
        assertTrue(submit(game, login).startsWith("onLoginFailure 登录已过期"));
        // After the failure the screen's password field is left empty.
        assertEquals("", text(login, "et_pwd"));
        // the stored token is gone: the next screen asks for the password
        login = openLogin(game);
        assertEquals("", text(login, "et_pwd"));
        type(login, "et_pwd", "secret1");
        assertTrue(submit(game, login).startsWith("onLoginSuccess"));
    }

    @Test
    public void dropdownPicksAnotherSavedAccount() {
        GameActivity game = loggedInGame();
        // A second account that can also be reached by its phone number.
        server.addAccount("player02", PasswordEncoder.encode("secret2"), "13800000002");
        LoginActivity login = openLogin(game);
        // The phone number typed into the username field is enough to log in.
        type(login, "tv_user_name", "13800000002");
        type(login, "et_pwd", "secret2");
        assertTrue(submit(game, login).startsWith("onLoginSuccess"));
        assertEquals(2, UserDao.getInstance(game).getAllUserInfo().size());

        login = openLogin(game);
        assertEquals("13800000002", text(login, "tv_user_name")); // the last, shown by its phone
        assertEquals(View.VISIBLE, view(login, "iv_select_user").getVisibility());
        view(login, "iv_select_user").performClick();
        AccountListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(AFResourceUtil.getId(login, "lv_account"));
        // The list's order is not fixed by this test, so the index of player01 is looked up.
        int player01 = "player01".equals(((UserInfo) list.getAdapter().getItem(0)).username) ? 0 : 1;
        list.performItemClick(null, player01, player01);
        assertEquals("player01", text(login, "tv_user_name"));
        // Picking a saved account fills in fixed password text, and the submit below then goes
        // through token login.
        assertEquals("zydefaul", text(login, "et_pwd"));
        // deleting the other saved account leaves one: the arrow goes
        list.getAdapter().getView(1 - player01, null, list)
                .findViewById(AFResourceUtil.getId(login, "iv_account_delete")).performClick();
        assertEquals(1, UserDao.getInstance(game).getAllUserInfo().size());
        // With one saved account left there is nothing to choose, so the arrow hides.
        assertEquals(View.GONE, view(login, "iv_select_user").getVisibility());
        assertTrue(submit(game, login).startsWith("onLoginSuccess"));
        assertTrue(login.isFinishing());
        assertEquals("player01", server.requests("api/account/token/login").get(0).get("username"));
    }

    @Test
    public void phoneLoginWithTheSmsCode() {
        GameActivity game = startGame();
        LoginActivity login = openLogin(game);
        // Switches the screen to phone and code input.
        view(login, "tv_login_choice").performClick();
        type(login, "et_phone", "13900000001");
        view(login, "anfan_btn_getcode").performClick();
        // The code request is sent in the background; the test waits until the server has issued a
        // code and then types that code in.
        waitFor(() -> server.lastSmsCode("13900000001") != null);
        type(login, "et_code", server.lastSmsCode("13900000001"));
        assertTrue(submit(game, login).startsWith("onLoginSuccess"));
        assertTrue(FusionSDK.getInstance().isLogin());
    }

    @Test
    public void visitorLogin() {
        GameActivity game = startGame();
        LoginActivity login = openLogin(game);
        int heard = game.log.size();
        // Visitor login starts from this view alone, with no login button involved.
        view(login, "ll_had_account").performClick();
        waitFor(() -> game.log.size() > heard);
        assertTrue(game.log.get(heard).startsWith("onLoginSuccess"));
        assertEquals(1, server.requests("api/account/visitor/login").size());
    }

    @Test
    public void inputChecksAndRefusalsShowTheirMessagesWithoutCallingTheServer() {
        GameActivity game = startGame();
        LoginActivity login = openLogin(game);
        type(login, "tv_user_name", "player01");
        type(login, "et_pwd", "");
        // Each check uses tap, since the same button is clicked again and again on one screen.
        tap(view(login, "btn_login"));
        assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
        // Five characters, one below the six-character minimum.
        type(login, "et_pwd", "12345");
        tap(view(login, "btn_login"));
        assertEquals("密码长度为6-20位", ShadowToast.getTextOfLatestToast());
        view(login, "tv_login_choice").performClick();
        // Ten digits, and the first digit is 2.
        type(login, "et_phone", "2390000000");
        view(login, "anfan_btn_getcode").performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(login, "et_phone", "13900000001");
        // Three characters, one of them a letter, where six digits are needed.
        type(login, "et_code", "12a");
        tap(view(login, "btn_login"));
        assertEquals("请输入正确的6位验证码", ShadowToast.getTextOfLatestToast());
        // None of the failed checks reached any login endpoint.
        assertTrue(server.requests("api/account/mobile/sms_login").isEmpty());
        assertTrue(server.requests("api/account/mobile/login").isEmpty());
        assertTrue(server.requests("api/account/login").isEmpty());

        // a wrong password: the server's message, no callback
        view(login, "ll_backto_account").performClick();
        // Added only now, so the server knows player01 but the typed password does not match.
        server.addAccount("player01", PasswordEncoder.encode("secret1"), null);
        type(login, "et_pwd", "wrong12");
        int heard = game.log.size();
        tap(view(login, "btn_login"));
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password shows the server's message and gives the game no callback.
        assertEquals(heard, game.log.size());
    }

    @Test
    public void refusedServerQueryReportsLoginFailure() {
        server.addAccount("player01", PasswordEncoder.encode("secret1"), null);
        // The first step succeeds and the second is refused, so the game hears a failure carrying
        // the server's message.
        server.failNext("api/account/tuanwan/login", 102, "登录已过期，请重新登录");
        GameActivity game = startGame();
        LoginActivity login = openLogin(game);
        type(login, "tv_user_name", "player01");
        type(login, "et_pwd", "secret1");
        assertEquals("onLoginFailure 登录已过期，请重新登录", submit(game, login));
    }

    @Test
    public void backCancelsTheLoginAndItsLateAnswer() {
        server.addAccount("player01", PasswordEncoder.encode("secret1"), null);
        GameActivity game = startGame();
        LoginActivity login = openLogin(game);
        type(login, "tv_user_name", "player01");
        type(login, "et_pwd", "secret1");
        int heard = game.log.size();
        view(login, "btn_login").performClick();
        // Back is pressed while the login request is still out.
        login.onBackPressed();
        // The cancel is reported straight away, before the server's answer.
        assertEquals("onLoginCancel", game.log.get(heard));
        assertTrue(login.isFinishing());
        // The request still reaches the server even though the screen has closed.
        waitFor(() -> server.requests("api/account/login").size() == 1);
        long until = System.currentTimeMillis() + 500;
        // Half a second of real time passes with no new callback, so the late answer is dropped.
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(heard + 1, game.log.size());
        // The dropped answer never leads to the second request.
        assertTrue(server.requests("api/account/tuanwan/login").isEmpty());
    }
}
