package com.dravinix.up.login;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowToast;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /** A4: phone, SMS code and password make an account that can log in; a wrong code and a taken phone are refused. */
    @Test
    public void registersWithPhoneCodeAndPassword() throws Exception {
        UpServer server = Host.server();
        Host.launch();
        Host.idle(Duration.ofSeconds(1));
        Host.next().findViewById(R.id.guide_user).performClick();
        Host.next().findViewById(R.id.login_tv_register).performClick();
        Activity register = Host.next();
        assertEquals(RegisterActivity.class, register.getClass());

        // A phone already registered: the prompt's button leads to the password login.
        setText(register, R.id.register_et_phone, "13800138000");
        setText(register, R.id.register_et_verification_code, "123456");
        setText(register, R.id.register_et_password, "secret123");
        register.findViewById(R.id.register_tv).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof PromptDialog && prompt.isShowing());
        prompt.findViewById(R.id.prompt_tv_positive).performClick();
        assertEquals(PasswordLoginActivity.class, Host.next().getClass());

        setText(register, R.id.register_et_phone, "13900001111");
        register.findViewById(R.id.register_tv_send).performClick();
        until(() -> server.lastCode("13900001111") != null);
        String sms = server.lastCode("13900001111");
        assertNotNull(sms);

        setText(register, R.id.register_et_verification_code, sms.equals("000000") ? "111111" : "000000");
        Host.idle(Duration.ofSeconds(1)); // ButterKnife takes no second click before the main looper has run
        register.findViewById(R.id.register_tv).performClick();
        until(() -> "验证码错误".equals(((TextView) register.findViewById(R.id.error_text)).getText().toString()));
        assertEquals("验证码错误", ((TextView) register.findViewById(R.id.error_text)).getText().toString());
        assertNull(Host.next());

        setText(register, R.id.register_et_verification_code, sms);
        Host.idle(Duration.ofSeconds(1));
        register.findViewById(R.id.register_tv).performClick();
        Activity main = nextAfterServer();
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(ShadowToast.showedToast(register.getString(R.string.register_success)));
        String token = GreenDaoUtil.getUser().getToken();
        assertNotNull(token);

        // The server knows the new account by its phone and password.
        JSONObject login = post(server, "auth/login", "{\"account_type\":\"phone\",\"phone\":\"13900001111\",\"password\":\"secret123\"}");
        assertEquals(200, login.getInt("status"));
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
}
