package com.dravinix.up.my;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.login.LoginActivity;
import com.dravinix.up.sync.SyncDataService;
import com.dravinix.up.sync.SyncImageService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignOutDialogTest {

    /** A10: a change not yet sent is synced on log-out before the local data is wiped. */
    @Test
    public void logOutSendsPendingDataBeforeWiping() throws Exception {
        Host.server();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = Host.logIn("13800138000", "up123456");
        Host.idle(Duration.ofSeconds(2));
        main.findViewById(R.id.main_tv_my).performClick();
        Host.idle(Duration.ofSeconds(1));
        main.findViewById(R.id.mine_item_setting).performClick();
        Activity settings = Host.next();
        settings.findViewById(R.id.settings_local_push).performClick();   // a change kept for the next sync
        Host.idle(Duration.ofSeconds(1));
        assertEquals(1, GreenDaoUtil.getUser().getSyncCode());
        int localPush = GreenDaoUtil.getUser().getLocal_push();
        String token = GreenDaoUtil.getUser().getToken();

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
        Host.idle(Duration.ofSeconds(3));

        assertEquals(LoginActivity.class, Host.next().getClass());
        assertEquals(0L, GreenDaoUtil.getDaoSession().getUserDao().count());
        assertEquals(localPush, profile(token).getAsJsonObject("data").getAsJsonObject("detail").get("allowed_push").getAsInt());
    }

    private static JsonObject profile(String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("up.server") + "user/profile").openConnection();
        c.setRequestProperty("access-token", token);
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JsonParser().parse(s.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    private static void run(Class<? extends Service> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }
}
