package com.dravinix.up.my;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalPageActivityTest {

    /**
     * I3: learning statistics of one's own page: sections learned lately, the courses with their
     * finished sections, and the notes, all as the login brought them down.
     */
    @Test
    public void ownPageShowsLearningStatistics() throws Exception {
        Host.server();
        String token = api("POST", "auth/login", null,
                "{\"account_type\":\"phone\",\"phone\":\"13800138000\",\"password\":\"up123456\"}")
                .getAsJsonObject("data").get("access_token").getAsString();
        api("POST", "orders/free", token, "{\"scid\":\"201\"}");
        long now = System.currentTimeMillis() / 1000;
        api("POST", "sync/section-memory", token, "{\"value\":{"
                + "\"m1\":{\"cid\":\"101\",\"snid\":\"1011\",\"progress\":100,\"end_at\":" + (now - 60) + "},"
                + "\"m2\":{\"cid\":\"101\",\"snid\":\"1012\",\"progress\":50,\"end_at\":" + now + "}}}");
        api("POST", "notes", token, "{\"title\":\"记忆曲线\",\"content\":\"间隔复习\",\"snid\":\"1011\",\"privacy\":0}");

        Activity main = openMyTab();
        Activity page = click(main, R.id.mine_item_statistics);
        assertEquals("小林", text(page, R.id.personal_tv_name));
        assertEquals(View.VISIBLE, page.findViewById(R.id.personal_iv_edit).getVisibility());
        RecyclerView learning = page.findViewById(R.id.personal_rv_learning);
        assertEquals(2, learning.getAdapter().getItemCount());
        assertEquals("保持专注", text(learning.getChildAt(0), R.id.personal_learn_name));
        RecyclerView courses = page.findViewById(R.id.personal_rv_course);
        assertEquals("学习方法入门", text(courses.getChildAt(0), R.id.personal_course_name));
        RecyclerView notes = page.findViewById(R.id.personal_rv_note);
        assertEquals("记忆曲线", text(notes.getChildAt(0), R.id.note_item_title));

        Activity recent = click(page, R.id.personal_tv_more);
        RecyclerView recentList = recent.findViewById(R.id.recent_learned_rv);
        assertEquals("记忆的规律", text(recentList.getChildAt(1), R.id.recent_learned_title));
        assertEquals("学习方法入门", text(recentList.getChildAt(1), R.id.recent_learned_course));

        Activity details = clickView(page, courses.getChildAt(0));
        assertEquals("1/3", text(details, R.id.course_datails_number));
        RecyclerView chapters = details.findViewById(R.id.course_datails_item);
        assertEquals("已学完", text(chapters.getChildAt(0), R.id.course_datails_finish));
        assertEquals("50%", text(chapters.getChildAt(1), R.id.course_datails_process));
    }

    @After
    public void settle() {
        Host.idle(Duration.ofSeconds(1));
    }

    private static Activity openMyTab() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = Host.logIn("13800138000", "up123456");
        for (int i = 0; main == null && i < 50; i++) {    // the login's answer came after Host.logIn stopped waiting
            Host.idle(Duration.ofMillis(100));
            main = Host.next();
        }
        Host.idle(Duration.ofSeconds(2));
        click(main, R.id.main_tv_my);
        return main;
    }

    private static Activity click(Activity activity, int id) {
        return clickView(activity, activity.findViewById(id));
    }

    private static Activity clickView(Activity activity, View view) {
        view.performClick();
        Host.idle(Duration.ofSeconds(1));
        Activity next = Host.next();
        return next == null ? activity : next;
    }

    private static String text(Object parent, int id) {
        View root = parent instanceof Activity ? ((Activity) parent).getWindow().getDecorView() : (View) parent;
        return ((TextView) root.findViewById(id)).getText().toString();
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
