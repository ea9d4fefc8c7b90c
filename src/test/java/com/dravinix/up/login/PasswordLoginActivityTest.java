package com.dravinix.up.login;

import com.dravinix.up.Host;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PasswordLoginActivityTest {

    /** A2: phone and password log in, store the user's token and open the main screen. */
    @Test
    public void logsInWithPhoneAndPassword() {
        Host.server();
        assertEquals(MainActivity.class, Host.logIn("13800138000", "up123456").getClass());
        assertFalse(GreenDaoUtil.getUser().getToken().isEmpty());
    }
}
