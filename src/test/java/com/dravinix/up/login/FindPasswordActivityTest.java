package com.dravinix.up.login;

import android.app.Activity;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.main.MainActivity;
import com.dravinix.up.server.UpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

    /** A5: an SMS code opens the reset screen; the new password (repeated, not the old one) then logs in. */
    @Test
    public void resetsAForgottenPassword() {
        UpServer server = Host.server();
        Host.launch();
        Host.idle(Duration.ofSeconds(1));
        Host.next().findViewById(R.id.guide_user).performClick();
        Host.next().findViewById(R.id.login_bt_phone).performClick();
        Host.next().findViewById(R.id.login_password_tv_forget).performClick();
        Activity find = Host.next();
        assertEquals(FindPasswordActivity.class, find.getClass());

        setText(find, R.id.find_password_et_phone, "13800138000");
        find.findViewById(R.id.find_password_tv_send).performClick();
        until(() -> server.lastCode("13800138000") != null);
        String sms = server.lastCode("13800138000");
        assertNotNull(sms);

        setText(find, R.id.find_password_et_verification_code, sms.equals("000000") ? "111111" : "000000");
        find.findViewById(R.id.find_password_tv_next).performClick();
        until(() -> "验证码错误".equals(text(find, R.id.error_text)));
        assertEquals("验证码错误", text(find, R.id.error_text));
        assertNull(Host.next());

        setText(find, R.id.find_password_et_verification_code, sms);
        find.findViewById(R.id.find_password_tv_next).performClick();
        Activity reset = nextAfterServer();
        assertEquals(ResetPasswordActivity.class, reset.getClass());

        setText(reset, R.id.reset_password_et_input, "newpass1");
        setText(reset, R.id.reset_password_et_again, "newpass2");
        reset.findViewById(R.id.reset_password_tv_finish).performClick();
        assertEquals(reset.getString(R.string.password_again_error), text(reset, R.id.error_text));
        Host.idle(Duration.ofMillis(100)); // ButterKnife takes one click a frame

        setText(reset, R.id.reset_password_et_input, "up123456");
        setText(reset, R.id.reset_password_et_again, "up123456");
        reset.findViewById(R.id.reset_password_tv_finish).performClick();
        until(() -> reset.getString(R.string.password_same).equals(text(reset, R.id.error_text)));
        assertEquals(reset.getString(R.string.password_same), text(reset, R.id.error_text));
        assertNull(Host.next());

        setText(reset, R.id.reset_password_et_input, "newpass1");
        setText(reset, R.id.reset_password_et_again, "newpass1");
        reset.findViewById(R.id.reset_password_tv_finish).performClick();
        Activity hub = nextAfterServer();
        assertEquals(LoginActivity.class, hub.getClass());
        assertTrue(ShadowToast.showedToast("修改成功"));

        hub.findViewById(R.id.login_bt_phone).performClick();
        Activity login = Host.next();
        setText(login, R.id.login_password_et_phone, "13800138000");
        setText(login, R.id.login_password_et_input, "newpass1");
        login.findViewById(R.id.login_password_tv_login).performClick();
        assertEquals(MainActivity.class, nextAfterServer().getClass());
    }

    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the app until a server answer has done what the test waits for (at most 10 s). */
    private static void until(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Host.idle(Duration.ofMillis(100));
        }
    }

    /** The next activity the app starts once a server answer has come. */
    private static Activity nextAfterServer() {
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Host.next();
    }
}
