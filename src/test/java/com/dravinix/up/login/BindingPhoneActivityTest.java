package com.dravinix.up.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.views.PromptDialog;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.main.MainActivity;
import com.dravinix.up.server.UpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindingPhoneActivityTest {

    /**
     * A6: a first QQ login has no phone, so a phone (not one already registered) and a password are bound to it;
     * the next QQ login goes straight to the main screen.
     */
    @Test
    public void qqLoginBindsAPhoneAndPassword() throws Exception {
        UpServer server = Host.server();
        allowStorage();
        Host.launch();
        Host.idle(Duration.ofSeconds(1));
        Host.next().findViewById(R.id.guide_user).performClick();
        Activity hub = Host.next();
        hub.findViewById(R.id.login_qq).performClick();
        skipPermissionRequest();
        Activity binding = nextAfterServer();
        assertEquals(BindingPhoneActivity.class, binding.getClass());
        String token = binding.getIntent().getStringExtra("token");
        assertNotNull(token);

        setText(binding, R.id.binding_phone_et_phone, "13800138000");
        binding.findViewById(R.id.binding_phone_tv_send).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof PromptDialog && prompt.isShowing());
        prompt.dismiss();

        setText(binding, R.id.binding_phone_et_phone, "13900002222");
        binding.findViewById(R.id.binding_phone_tv_send).performClick();
        until(() -> server.lastCode("13900002222") != null);
        String sms = server.lastCode("13900002222");
        assertNotNull(sms);
        setText(binding, R.id.binding_phone_et_verification_code, sms);
        setText(binding, R.id.binding_phone_et_password, "bind1234");
        binding.findViewById(R.id.binding_phone_tv_finish).performClick();
        assertEquals(MainActivity.class, nextAfterServer().getClass());
        assertEquals(token, GreenDaoUtil.getUser().getToken());
        assertEquals(binding.getIntent().getStringExtra("uid"), GreenDaoUtil.getUser().getUid());

        // The social account now logs in with that phone and password too.
        JSONObject login = post(server, "auth/login", "{\"account_type\":\"phone\",\"phone\":\"13900002222\",\"password\":\"bind1234\"}");
        assertEquals(binding.getIntent().getStringExtra("uid"), login.getJSONObject("data").getString("uid"));

        Activity again = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        again.findViewById(R.id.login_qq).performClick();
        skipPermissionRequest();
        assertEquals(MainActivity.class, nextAfterServer().getClass());
    }

    /** The QQ/WeChat buttons first ask Android for permissions (the answer is only logged): no screen of the app. */
    private static void skipPermissionRequest() {
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
    }

    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static JSONObject post(UpServer server, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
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

    /** Storage allowed, as a person answers MainActivity's request (AndPermission then asks no more). */
    private static void allowStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
