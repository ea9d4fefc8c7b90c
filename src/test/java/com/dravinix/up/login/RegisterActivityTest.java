/*
 * Covers registration with a phone, an SMS code and a password from the login hub. A phone that is
 * already registered brings up a PromptDialog whose positive button leads to the password login. A
 * fresh phone gets a code from the server. A wrong code shows the error with no new screen, and
 * the right code opens the main screen with a toast and a stored token. A direct API login finally
 * checks that the server accepts the new phone and password.
 */
package com.dravinix.up.login;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.views.PromptDialog;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.main.MainActivity;
import com.dravinix.up.server.UpServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.dravinix.up.login.LoginActivityTest.hub;
import static com.dravinix.up.login.LoginActivityTest.nextAfterServer;
import static com.dravinix.up.login.LoginActivityTest.setText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /** Phone, SMS code and password make an account that can log in; a wrong code and a taken phone are refused. */
    @Test
    public void registersWithPhoneCodeAndPassword() throws Exception {
        UpServer server = Host.server();
        hub().findViewById(R.id.login_tv_register).performClick();
        Activity register = Host.next();
        assertEquals(RegisterActivity.class, register.getClass());

        // A phone already registered: the prompt's button leads to the password login.
        setText(register, R.id.register_et_phone, "13800138000");
        // Code and password are filled so the taken phone is what the register click runs into;
        // "123456" is not a code the server sent.
        setText(register, R.id.register_et_verification_code, "123456");
        setText(register, R.id.register_et_password, "secret123");
        register.findViewById(R.id.register_tv).performClick();
        Host.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof PromptDialog && prompt.isShowing());
        // Only the prompt's positive button is clicked, and it must open PasswordLoginActivity.
        prompt.findViewById(R.id.prompt_tv_positive).performClick();
        assertEquals(PasswordLoginActivity.class, Host.next().getClass());

        // A phone not registered before, so sending a code succeeds and the server records it.
        setText(register, R.id.register_et_phone, "13900001111");
        register.findViewById(R.id.register_tv_send).performClick();
        Host.await(() -> server.lastCode("13900001111") != null);
        String sms = server.lastCode("13900001111");
        assertNotNull(sms);

        // As in the password reset test, "111111" is used when the real code is "000000" and
        // "000000" otherwise, so the code sent is always wrong.
        setText(register, R.id.register_et_verification_code, sms.equals("000000") ? "111111" : "000000");
        Host.idle(Duration.ofSeconds(1)); // ButterKnife takes no second click before the main looper has run
        register.findViewById(R.id.register_tv).performClick();
        Host.await(() -> "验证码错误".equals(((TextView) register.findViewById(R.id.error_text)).getText().toString()));
        assertEquals("验证码错误", ((TextView) register.findViewById(R.id.error_text)).getText().toString());
        assertNull(Host.next());

        setText(register, R.id.register_et_verification_code, sms);
        // This wait serves the same purpose before the second register click.
        Host.idle(Duration.ofSeconds(1));
        register.findViewById(R.id.register_tv).performClick();
        Activity main = nextAfterServer();
        assertEquals(MainActivity.class, main.getClass());
        // The success toast is shown with the register screen's string resource.
        assertTrue(ShadowToast.showedToast(register.getString(R.string.register_success)));
        String token = GreenDaoUtil.getUser().getToken();
        assertNotNull(token);

        // The server knows the new account by its phone and password.
        JsonObject login = Host.api("POST", "auth/login", null, "{\"account_type\":\"phone\",\"phone\":\"13900001111\",\"password\":\"secret123\"}");
        // Success is read from the status field of the JSON body.
        assertEquals(200, login.get("status").getAsInt());
    }
}
