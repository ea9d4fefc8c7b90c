package com.dravinix.up.login;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.views.OtherDeviceLoginDialog;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.main.MainActivity;
import com.dravinix.up.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.dravinix.up.login.LoginActivityTest.allowStorage;
import static com.dravinix.up.login.LoginActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PasswordLoginActivityTest {

    /**
     * Phone and password log in, store the user's token and open the main screen; a later launch goes there.
     * A login of the same account elsewhere ends this one.
     */
    @Test
    public void logsInWithPhoneAndPassword() {
        Host.server();
        allowStorage();
        assertEquals(MainActivity.class, Host.logIn("13800138000", "up123456").getClass());
        assertFalse(GreenDaoUtil.getUser().getToken().isEmpty());

        // With the login stored, the next launch goes from the splash straight to the Study tab.
        assertEquals(SplashActivity.class, Host.launch().getClass());
        Host.idle(Duration.ofSeconds(1));
        Activity main = Host.next();
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("splash", main.getIntent().getStringExtra("from"));
        assertTrue(main.findViewById(R.id.main_tv_study).isSelected());

        // The same account logs in on another phone: this phone's token is ended, so the app's next request
        // (the Group tab's list) shows the other-device dialog.
        Host.api("POST", "auth/login", null, "{\"phone\":\"13800138000\",\"password\":\"up123456\"}");
        main.findViewById(R.id.main_tv_group).performClick();
        Host.await(() -> ShadowDialog.getLatestDialog() instanceof OtherDeviceLoginDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.other_device_login),
                ((TextView) dialog.findViewById(R.id.dialog_base_default_tv_content)).getText().toString());
    }

    /** The login button needs a phone and a 6-character password; the server refuses a wrong password or phone. */
    @Test
    public void refusesEmptyPhoneAndWrongPassword() {
        Host.server();
        Activity login = openPasswordLogin();
        TextView phone = login.findViewById(R.id.login_password_et_phone);
        TextView password = login.findViewById(R.id.login_password_et_input);
        TextView button = login.findViewById(R.id.login_password_tv_login);

        password.setText("up123456");
        assertFalse(button.isEnabled());
        phone.setText("13800138000");
        assertTrue(button.isEnabled());
        password.setText("up123");
        assertFalse(button.isEnabled());

        password.setText("wrong-password");
        button.performClick();
        Host.await(() -> login.getString(R.string.password_text_error).equals(text(login, R.id.error_text)));
        assertEquals(login.getString(R.string.password_text_error), text(login, R.id.error_text));
        assertNull(Host.next());
        assertNull(GreenDaoUtil.getUser().getToken());

        phone.setText("13900000000");
        password.setText("up123456");
        button.performClick();
        Host.await(() -> login.getString(R.string.phone_login_error).equals(text(login, R.id.error_text)));
        assertEquals(login.getString(R.string.phone_login_error), text(login, R.id.error_text));
        assertNull(Host.next());
    }

    /** A first launch through the guide and the login hub to the phone-and-password login. */
    static Activity openPasswordLogin() {
        LoginActivityTest.hub().findViewById(R.id.login_bt_phone).performClick();
        return Host.next();
    }
}
