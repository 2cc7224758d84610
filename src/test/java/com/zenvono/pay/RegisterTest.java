/*
 * Exercises the account screens reached from the login screen: random-name registration,
 * phone-and-code registration, SMS password reset, and the appeal screen. openLogin starts and
 * inits the game, then builds the LoginActivity that the game started. It stores the game in a
 * field, which clickAndHear needs in order to read the game's callback log. Flows end by checking
 * the game's next callback line, the user info held by the SDK, or the account data the server
 * recorded.
 */
package com.zenvono.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenvono.example.GameActivity;
import com.zenvono.pay.activity.AccountclaimActivity;
import com.zenvono.pay.activity.ChoiceFindTypeActivity;
import com.zenvono.pay.activity.LoginActivity;
import com.zenvono.pay.activity.RegisterActivity;
import com.zenvono.pay.encrypt.PasswordEncoder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Register and find password, both reached from the login screen the game opens. */
public class RegisterTest extends SdkTestBase {
    /**
     * This field is set only by openLogin, so clickAndHear must not run before openLogin.
     */
    private GameActivity game;

    private LoginActivity openLogin() {
        game = startGame();
        press(game, "Init");
        // Login is clicked rather than pressed, because press would wait for a callback that
        // arrives only after a login completes.
        click(game, "Login");
        return opened(game, LoginActivity.class);
    }

    /**
     * The log size is noted before the click and the first new entry is returned. For example,
     * with two entries already logged, the method waits for a third and returns log.get(2).
     */
    private String clickAndHear(android.view.View button) {
        int heard = game.log.size();
        button.performClick();
        waitFor(() -> game.log.size() > heard);
        return game.log.get(heard);
    }

    @Test
    public void registerWithTheRandomNameLogsTheNewUserIn() {
        LoginActivity login = openLogin();
        view(login, "tv_back_register").performClick();
        RegisterActivity register = opened(login, RegisterActivity.class);
        // The random name is filled in after the screen opens, so the test waits for it. The
        // generated password is six digits from 1 to 9.
        waitFor(() -> text(register, "et_name").startsWith("af"));
        String name = text(register, "et_name");
        assertTrue(text(register, "et_pwd").matches("[1-9]{6}"));
        assertTrue(clickAndHear(view(register, "btn_login")).startsWith("onLoginSuccess"));
        // The server receives the encoded form of the password, never the plain text shown in the
        // field.
        assertEquals(PasswordEncoder.encode(text(register, "et_pwd")),
                server.requests("api/account/register").get(0).get("password"));
        assertNotNull(server.userJson(name));
        assertEquals(name, FusionSDK.getInstance().getUserInfo().getUsername());
    }

    @Test
    public void registerByPhoneAndCode() {
        LoginActivity login = openLogin();
        view(login, "tv_back_register").performClick();
        RegisterActivity register = opened(login, RegisterActivity.class);
        // This switches the register screen to phone registration.
        view(register, "tv_register_choice").performClick();
        type(register, "et_phone", "13600000006");
        view(register, "anfan_btn_getcode").performClick();
        waitFor(() -> server.lastSmsCode("13600000006") != null);
        // The typed code is always wrong: if the server sent "000000", the test types "111111",
        // and for any other code it types "000000".
        type(register, "et_code", "000000".equals(server.lastSmsCode("13600000006")) ? "111111" : "000000");
        view(register, "btn_login").performClick();
        waitFor(() -> ShadowToast.showedToast("验证码错误")); // the code reply's toast may come after it
        // The field is retyped with the code the server actually sent.
        type(register, "et_code", server.lastSmsCode("13600000006"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the double-click guard
        assertTrue(clickAndHear(view(register, "btn_login")).startsWith("onLoginSuccess"));
        assertEquals("13600000006", FusionSDK.getInstance().getUserInfo().getMobile());
    }

    @Test
    public void findPasswordBySmsHandsTheNameBackToLogin() {
        // The account is created with this phone number, so the SMS reset can find it.
        server.addAccount("player03", PasswordEncoder.encode("oldpass1"), "13700000003");
        LoginActivity login = openLogin();
        view(login, "tv_find_pass").performClick();
        ChoiceFindTypeActivity find = opened(login, ChoiceFindTypeActivity.class);
        view(find, "rl_find_by_phone").performClick();
        type(find, "et_phone", "13700000003");
        view(find, "anfan_btn_getcode").performClick();
        waitFor(() -> server.lastSmsCode("13700000003") != null);
        type(find, "et_code", server.lastSmsCode("13700000003"));
        type(find, "et_new_pwd", "newpass1");
        view(find, "btn_reset_pwd").performClick();
        waitFor(find::isFinishing);
        // Finishing the reset hands the account name back to the login screen and leaves its
        // password field empty.
        assertEquals("player03", text(login, "tv_user_name"));
        assertEquals("", text(login, "et_pwd"));
        type(login, "et_pwd", "newpass1");
        // Only the new password is typed, so a successful login proves the reset took effect.
        assertTrue(clickAndHear(view(login, "btn_login")).startsWith("onLoginSuccess"));
    }

    @Test
    public void findPasswordOffersTheAppealScreen() {
        LoginActivity login = openLogin();
        view(login, "tv_find_pass").performClick();
        ChoiceFindTypeActivity find = opened(login, ChoiceFindTypeActivity.class);
        view(find, "rl_find_by_claim").performClick();
        AccountclaimActivity claim = opened(find, AccountclaimActivity.class);
        // The appeal screen shows the service phone and URL from SDKConfig unchanged.
        assertEquals(SDKConfig.getServicePhone(), text(claim, "tv_customservice_phone"));
        assertEquals(SDKConfig.getServiceUrl(), text(claim, "tv_customservice"));
    }
}
