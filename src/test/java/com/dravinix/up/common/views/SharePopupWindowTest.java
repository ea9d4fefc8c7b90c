package com.dravinix.up.common.views;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.find.CourseActivityV1;
import com.dravinix.up.login.LoginUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {

    /** I8: a course is shared to WeChat from its page; the thumbnail is fetched from the image host first. */
    @Test
    public void sharesACourse() throws Exception {
        Host.server();
        String token = api("POST", "auth/login", null,
                "{\"account_type\":\"phone\",\"phone\":\"13800138000\",\"password\":\"up123456\"}")
                .getAsJsonObject("data").get("access_token").getAsString();
        api("POST", "orders/free", token, "{\"scid\":\"201\"}");
        api("POST", "sync/section-memory", token, "{\"value\":{\"m1\":{\"cid\":\"101\",\"snid\":\"1011\",\"progress\":40,"
                + "\"end_at\":" + System.currentTimeMillis() / 1000 + "}}}");

        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = Host.logIn("13800138000", "up123456");
        for (int i = 0; main == null && i < 50; i++) {    // the login's answer came after Host.logIn stopped waiting
            Host.idle(Duration.ofMillis(100));
            main = Host.next();
        }
        Host.idle(Duration.ofSeconds(2));
        tap(main.findViewById(R.id.main_tv_my));
        Activity page = click(main.findViewById(R.id.mine_item_statistics));
        Activity course = click(((RecyclerView) page.findViewById(R.id.personal_rv_learning)).getChildAt(0));
        assertEquals(CourseActivityV1.class, course.getClass());

        tap(course.findViewById(R.id.course_v1_share));
        View share = shadowOf(app()).getLatestPopupWindow().getContentView();
        ShadowToast.reset();
        tap(share.findViewById(R.id.popup_share_rl_wechat));
        for (int i = 0; i < 50 && LoginUtil.PopupWindow.isShowing(); i++) {    // Volley answers on its own threads
            Thread.sleep(100);
            Host.idle(Duration.ofMillis(100));
        }
        assertFalse(LoginUtil.PopupWindow.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private static Activity click(View view) {
        tap(view);
        return Host.next();
    }

    private static void tap(View view) {
        view.performClick();
        Host.idle(Duration.ofSeconds(1));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static JsonObject api(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("up.server") + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("access-token", token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JsonParser().parse(s.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }
}
