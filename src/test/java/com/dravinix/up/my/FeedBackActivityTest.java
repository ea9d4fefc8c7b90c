package com.dravinix.up.my;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.utils.model.SPUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.server.UpServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /** I6: a message is sent and shown; the staff's reply is shown the next time, under it, and marked as seen. */
    @Test
    public void sendsFeedbackAndSeesTheReply() throws Exception {
        UpServer server = Host.server();
        api("auth/send-code", "{\"type\":\"phone\",\"receiver\":\"+8613600136000\"}");
        api("auth/register", "{\"type\":\"phone\",\"receiver\":\"+8613600136000\",\"code\":\""
                + server.lastCode("13600136000") + "\",\"password\":\"pass1234\"}");
        Activity main = openMyTab("13600136000", "pass1234");
        Activity feedback = click(main, R.id.mine_item_feedback);
        ((TextView) feedback.findViewById(R.id.feedback_et_input)).setText("希望增加夜间模式");
        tap(feedback.findViewById(R.id.feekback_tv_send));
        assertEquals(feedback.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) feedback.findViewById(R.id.feedback_et_input)).getText().toString());
        RecyclerView rows = feedback.findViewById(R.id.feek_rv_massage);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("希望增加夜间模式", text(rows.getChildAt(0), R.id.feekback_tv_content));
        assertEquals("希望增加夜间模式", thread().get(0).getAsJsonObject().get("text").getAsString());

        server.replyFeedback(GreenDaoUtil.getUser().getUid(), "已收到，我们会考虑");
        feedback.finish();
        feedback = click(main, R.id.mine_item_feedback);
        rows = feedback.findViewById(R.id.feek_rv_massage);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("已收到，我们会考虑", text(rows.getChildAt(1), R.id.feekback_tv_content));
        assertEquals(thread().get(0).getAsJsonObject().get("id").getAsString(), SPUtil.readReplyId());
    }

    /** A message takes 6 to 600 characters. */
    @Test
    public void feedbackLength() throws Exception {
        Host.server();
        Activity feedback = click(openMyTab("13800138000", "up123456"), R.id.mine_item_feedback);
        TextView input = feedback.findViewById(R.id.feedback_et_input);
        input.setText("五个字而已");
        tap(feedback.findViewById(R.id.feekback_tv_send));
        assertEquals(feedback.getString(R.string.feedback_text_can_not_be_less_than_5_characters), ShadowToast.getTextOfLatestToast());
        input.setText(repeat('长', 601));
        tap(feedback.findViewById(R.id.feekback_tv_send));
        assertEquals(feedback.getString(R.string.feedback_text_can_not_be_more_than_600_characters), ShadowToast.getTextOfLatestToast());
        assertEquals(0, thread().size());

        input.setText("六个字的反馈");
        tap(feedback.findViewById(R.id.feekback_tv_send));
        input.setText(repeat('长', 600));
        tap(feedback.findViewById(R.id.feekback_tv_send));
        assertEquals(repeat('长', 600), thread().get(0).getAsJsonObject().get("text").getAsString());
        assertEquals("六个字的反馈", thread().get(1).getAsJsonObject().get("text").getAsString());
    }

    @After
    public void settle() {
        Host.idle(Duration.ofSeconds(1));
    }

    private static String repeat(char c, int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(c);
        return s.toString();
    }

    private static void api(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("up.server") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        c.getInputStream().close();
    }

    /** The user's feedback thread on the server, newest first. */
    private static JsonArray thread() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("up.server") + "feedback?limit=1000").openConnection();
        c.setRequestProperty("access-token", GreenDaoUtil.getUser().getToken());
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JsonParser().parse(s.useDelimiter("\\A").next()).getAsJsonObject().getAsJsonArray("data");
        }
    }

    private static Activity openMyTab(String phone, String password) {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = Host.logIn(phone, password);
        for (int i = 0; main == null && i < 50; i++) {    // the login's answer came after Host.logIn stopped waiting
            Host.idle(Duration.ofMillis(100));
            main = Host.next();
        }
        Host.idle(Duration.ofSeconds(2));
        tap(main.findViewById(R.id.main_tv_my));
        return main;
    }

    private static Activity click(Activity activity, int id) {
        tap(activity.findViewById(id));
        Activity next = Host.next();
        return next == null ? activity : next;
    }

    private static void tap(View view) {
        view.performClick();
        Host.idle(Duration.ofSeconds(1));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
