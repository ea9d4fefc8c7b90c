package com.dravinix.up.login;

import android.app.Activity;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.main.MainActivity;
import com.dravinix.up.server.UpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.dravinix.up.login.LoginActivityTest.nextAfterServer;
import static com.dravinix.up.login.LoginActivityTest.text;
import static com.dravinix.up.login.PasswordLoginActivityTest.openPasswordLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VerificationCodeLoginActivityTest {

    /** The code the server sends logs in; an unregistered phone gets no code, a wrong code is refused. */
    @Test
    public void logsInWithTheSmsCode() {
        UpServer server = Host.server();
        openPasswordLogin().findViewById(R.id.login_password_tv_code).performClick();
        Activity code = Host.next();
        assertEquals(VerificationCodeLoginActivity.class, code.getClass());

        ((TextView) code.findViewById(R.id.verification_code_et_phone)).setText("13900000000");
        code.findViewById(R.id.verification_code_tv_send).performClick();
        Host.await(() -> code.getString(R.string.account_unregistered).equals(text(code, R.id.error_text)));
        assertEquals(code.getString(R.string.account_unregistered), text(code, R.id.error_text));
        assertNull(server.lastCode("13900000000"));

        ((TextView) code.findViewById(R.id.verification_code_et_phone)).setText("13800138000");
        code.findViewById(R.id.verification_code_tv_send).performClick();
        Host.await(() -> server.lastCode("13800138000") != null);
        String sms = server.lastCode("13800138000");
        assertNotNull(sms);

        ((TextView) code.findViewById(R.id.find_password_et_verification_code)).setText(sms.equals("000000") ? "111111" : "000000");
        code.findViewById(R.id.verification_code_tv_login).performClick();
        Host.await(() -> "验证码错误".equals(text(code, R.id.error_text)));
        assertEquals("验证码错误", text(code, R.id.error_text));
        assertNull(Host.next());

        ((TextView) code.findViewById(R.id.find_password_et_verification_code)).setText(sms);
        code.findViewById(R.id.verification_code_tv_login).performClick();
        Activity main = nextAfterServer();
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("login", main.getIntent().getStringExtra("from"));
        assertFalse(GreenDaoUtil.getUser().getToken().isEmpty());
        assertTrue(ShadowToast.showedToast(code.getString(R.string.login_success)));
    }
}
