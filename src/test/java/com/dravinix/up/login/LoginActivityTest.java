package com.dravinix.up.login;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.greendao.entity.Tourist;
import com.dravinix.up.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** A tourist gets a device token and the main screen; the Group and My tabs send a tourist to login. */
    @Test
    public void touristBrowsesAndIsSentToLogin() {
        Host.server();
        allowStorage();
        hub().findViewById(R.id.login_tourist).performClick();
        Activity main = nextAfterServer();
        assertEquals(MainActivity.class, main.getClass());
        assertNull(main.getIntent().getStringExtra("from"));
        Tourist tourist = UserQueryUtil.getTourist();
        assertNotNull(tourist.getAccess_token());
        assertEquals(tourist.getAccess_token(), UserQueryUtil.getUserToken());

        for (int tab : new int[]{R.id.main_tv_group, R.id.main_tv_my}) {
            main.findViewById(tab).performClick();
            Activity gate = Host.next();
            assertEquals(LoginActivity.class, gate.getClass());
            assertEquals("Tourist", gate.getIntent().getStringExtra("model"));
            assertTrue(main.findViewById(R.id.main_tv_study).isSelected());
            assertFalse(main.findViewById(tab).isSelected());
            // "Tourist" on the gate's login screen goes back to browsing.
            gate.findViewById(R.id.login_tourist).performClick();
            assertTrue(gate.isFinishing());
            Host.idle(Duration.ofMillis(100)); // ButterKnife takes one click a frame
        }
    }

    /** The next activity the app starts once a server answer has come. */
    static Activity nextAfterServer() {
        Host.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Host.next();
    }

    /** Storage allowed, as a person answers MainActivity's request (AndPermission then asks no more). */
    static void allowStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A first launch: splash, guide, then the login hub (this screen). */
    static Activity hub() {
        Host.launch();
        Host.idle(Duration.ofSeconds(1));
        Host.next().findViewById(R.id.guide_user).performClick();
        return Host.next();
    }

    static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
