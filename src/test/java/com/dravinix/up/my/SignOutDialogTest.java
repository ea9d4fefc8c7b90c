/*
 * Checks that logging out from the settings screen first pushes a pending local change to the
 * server, and only then clears the local user and returns to the login screen. The test flips the
 * local push setting, drains the services queued earlier and confirms the log-out dialog. It then
 * runs the two sync services the dialog started, by hand and in order. Last, it checks the login
 * screen, the empty user table and the server's value.
 */
package com.dravinix.up.my;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.login.LoginActivity;
import com.dravinix.up.main.SyncDownDataTest;
import com.dravinix.up.sync.SyncDataService;
import com.dravinix.up.sync.SyncImageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignOutDialogTest {

    /** A change not yet sent is synced on log-out before the local data is wiped. */
    @Test
    public void logOutSendsPendingDataBeforeWiping() throws Exception {
        Host.server();
        Application app = RuntimeEnvironment.getApplication();
        Activity main = SyncDownDataTest.logIn("13800138000", "up123456");
        Host.idle(Duration.ofSeconds(2));
        main.findViewById(R.id.main_tv_my).performClick();
        Host.idle(Duration.ofSeconds(1));
        main.findViewById(R.id.mine_item_setting).performClick();
        Activity settings = Host.next();
        settings.findViewById(R.id.settings_local_push).performClick();   // a change kept for the next sync
        Host.idle(Duration.ofSeconds(1));
        // The toggle marks the local user for the next sync.
        assertEquals(1, GreenDaoUtil.getUser().getSyncCode());
        int localPush = GreenDaoUtil.getUser().getLocal_push();
        String token = GreenDaoUtil.getUser().getToken();

        // Empty loop body: taking every queued start off here leaves only the dialog's two starts
        // to be read below.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services that the main screen started earlier
        }
        settings.findViewById(R.id.settings_login_out).performClick();
        Host.idle(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_default_tv_positive).performClick();
        Host.idle(Duration.ofSeconds(1));
        // The data is not wiped yet: Android runs the two sync services the dialog started.
        assertTrue(GreenDaoUtil.getUser().getToken().length() > 0);
        run(SyncDataService.class, shadowOf(app).getNextStartedService());
        run(SyncImageService.class, shadowOf(app).getNextStartedService());
        // Three seconds for the uploads and the log-out that follows them.
        Host.idle(Duration.ofSeconds(3));

        assertEquals(LoginActivity.class, Host.next().getClass());
        assertEquals(0L, GreenDaoUtil.getDaoSession().getUserDao().count());
        // The server holds the toggled value. It is read with the token saved earlier, since the
        // local user is gone.
        assertEquals(localPush, Host.api("GET", "user/profile", token, null).getAsJsonObject("data").getAsJsonObject("detail").get("allowed_push").getAsInt());
    }

    private static void run(Class<? extends Service> type, Intent intent) {
        // Each queued start must be the expected service, which also pins their order.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }
}
