/*
 * Follows a QQ login with no phone through the binding screen and checks that the binding lasts.
 * The QQ button first starts a permission request, which skipPermissionRequest takes off the
 * started-activity queue before nextAfterServer looks for the binding screen. An
 * already-registered phone brings up a PromptDialog. A fresh phone gets an SMS code from the
 * server, and finishing opens the main screen with the intent's token and uid stored. A direct API
 * login and a second QQ login then confirm the phone and password now belong to that account.
 */
package com.dravinix.up.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.dravinix.up.login.LoginActivityTest.allowStorage;
import static com.dravinix.up.login.LoginActivityTest.hub;
import static com.dravinix.up.login.LoginActivityTest.nextAfterServer;
import static com.dravinix.up.login.LoginActivityTest.setText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindingPhoneActivityTest {

    /**
     * A first QQ login has no phone, so a phone (not one already registered) and a password are bound to it;
     * the next QQ login goes straight to the main screen.
     */
    @Test
    public void qqLoginBindsAPhoneAndPassword() throws Exception {
        UpServer server = Host.server();
        // Granting storage up front keeps MainActivity's permission request from asking, so the
        // main screen can be reached without answering it.
        allowStorage();
        Activity hub = hub();
        hub.findViewById(R.id.login_qq).performClick();
        // Without taking the permission intent off the queue first, nextAfterServer would return
        // it instead of the binding screen.
        skipPermissionRequest();
        Activity binding = nextAfterServer();
        assertEquals(BindingPhoneActivity.class, binding.getClass());
        String token = binding.getIntent().getStringExtra("token");
        assertNotNull(token);

        // This is the demo account's phone, already registered, so sending a code brings up the
        // prompt instead of an SMS.
        setText(binding, R.id.binding_phone_et_phone, "13800138000");
        binding.findViewById(R.id.binding_phone_tv_send).performClick();
        Host.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof PromptDialog && prompt.isShowing());
        prompt.dismiss();

        setText(binding, R.id.binding_phone_et_phone, "13900002222");
        binding.findViewById(R.id.binding_phone_tv_send).performClick();
        // Sending is asynchronous, so the test waits until the server has recorded a code for this
        // phone.
        Host.await(() -> server.lastCode("13900002222") != null);
        String sms = server.lastCode("13900002222");
        assertNotNull(sms);
        setText(binding, R.id.binding_phone_et_verification_code, sms);
        setText(binding, R.id.binding_phone_et_password, "bind1234");
        binding.findViewById(R.id.binding_phone_tv_finish).performClick();
        assertEquals(MainActivity.class, nextAfterServer().getClass());
        // The token and uid saved locally must be the ones the binding screen received in its
        // intent.
        assertEquals(token, GreenDaoUtil.getUser().getToken());
        assertEquals(binding.getIntent().getStringExtra("uid"), GreenDaoUtil.getUser().getUid());

        // The social account now logs in with that phone and password too.
        JsonObject login = Host.api("POST", "auth/login", null, "{\"account_type\":\"phone\",\"phone\":\"13900002222\",\"password\":\"bind1234\"}");
        assertEquals(binding.getIntent().getStringExtra("uid"), login.getAsJsonObject("data").get("uid").getAsString());

        // The second login starts LoginActivity directly, skipping the splash and guide of a first
        // launch.
        Activity again = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        again.findViewById(R.id.login_qq).performClick();
        skipPermissionRequest();
        assertEquals(MainActivity.class, nextAfterServer().getClass());
    }

    /** The QQ/WeChat buttons first ask Android for permissions (the answer is only logged): no screen of the app. */
    private static void skipPermissionRequest() {
        // getNextStartedActivity removes the intent it returns, unlike the peekNextStartedActivity
        // that nextAfterServer waits on.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
    }
}
