/*
 * Walks the forgotten-password flow from the password login screen. An SMS code from the server
 * first meets a wrong code, then the right one, which opens the reset screen. The reset screen
 * refuses mismatched entries and the current password, and a valid new password returns to the
 * login hub. A login with that new password confirms the reset. Host.next returning null after
 * each refusal shows that no screen was started.
 */
package com.dravinix.up.login;

import android.app.Activity;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.main.MainActivity;
import com.dravinix.up.server.UpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.dravinix.up.login.LoginActivityTest.nextAfterServer;
import static com.dravinix.up.login.LoginActivityTest.setText;
import static com.dravinix.up.login.LoginActivityTest.text;
import static com.dravinix.up.login.PasswordLoginActivityTest.openPasswordLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

    /** An SMS code opens the reset screen; the new password (repeated, not the old one) then logs in. */
    @Test
    public void resetsAForgottenPassword() {
        UpServer server = Host.server();
        // openPasswordLogin goes through the first-launch splash, guide and hub before the forget
        // link is clicked.
        openPasswordLogin().findViewById(R.id.login_password_tv_forget).performClick();
        Activity find = Host.next();
        assertEquals(FindPasswordActivity.class, find.getClass());

        setText(find, R.id.find_password_et_phone, "13800138000");
        find.findViewById(R.id.find_password_tv_send).performClick();
        Host.await(() -> server.lastCode("13800138000") != null);
        String sms = server.lastCode("13800138000");
        assertNotNull(sms);

        // The wrong code is picked so it never equals the real one: for a real "000000" it sends
        // "111111", otherwise "000000".
        setText(find, R.id.find_password_et_verification_code, sms.equals("000000") ? "111111" : "000000");
        find.findViewById(R.id.find_password_tv_next).performClick();
        Host.await(() -> "验证码错误".equals(text(find, R.id.error_text)));
        assertEquals("验证码错误", text(find, R.id.error_text));
        assertNull(Host.next());

        setText(find, R.id.find_password_et_verification_code, sms);
        find.findViewById(R.id.find_password_tv_next).performClick();
        Activity reset = nextAfterServer();
        assertEquals(ResetPasswordActivity.class, reset.getClass());

        setText(reset, R.id.reset_password_et_input, "newpass1");
        setText(reset, R.id.reset_password_et_again, "newpass2");
        reset.findViewById(R.id.reset_password_tv_finish).performClick();
        // The mismatch error is asserted right after the click, with no await.
        assertEquals(reset.getString(R.string.password_again_error), text(reset, R.id.error_text));
        // Tapping finish again needs another click to register.
        Host.idle(Duration.ofMillis(100)); // ButterKnife takes one click a frame

        // up123456 is the account's current password, so a reset to it is refused with the
        // password_same error.
        setText(reset, R.id.reset_password_et_input, "up123456");
        setText(reset, R.id.reset_password_et_again, "up123456");
        reset.findViewById(R.id.reset_password_tv_finish).performClick();
        Host.await(() -> reset.getString(R.string.password_same).equals(text(reset, R.id.error_text)));
        assertEquals(reset.getString(R.string.password_same), text(reset, R.id.error_text));
        assertNull(Host.next());

        setText(reset, R.id.reset_password_et_input, "newpass1");
        setText(reset, R.id.reset_password_et_again, "newpass1");
        reset.findViewById(R.id.reset_password_tv_finish).performClick();
        // A successful reset ends on the login hub with the success toast.
        Activity hub = nextAfterServer();
        assertEquals(LoginActivity.class, hub.getClass());
        assertTrue(ShadowToast.showedToast("修改成功"));

        // Logging in with the new password is what proves the server stored it.
        hub.findViewById(R.id.login_bt_phone).performClick();
        Activity login = Host.next();
        setText(login, R.id.login_password_et_phone, "13800138000");
        setText(login, R.id.login_password_et_input, "newpass1");
        login.findViewById(R.id.login_password_tv_login).performClick();
        assertEquals(MainActivity.class, nextAfterServer().getClass());
    }
}
