package com.dravinix.up.audio.method;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.audio.MediaSessionHost;
import com.dravinix.up.find.MessageWriteActivity;
import com.dravinix.up.group.GroupServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionHost.class, MediaSessionHost.Controller.class}, qualifiers = "w360dp-h640dp")
public class MethodActivityTest {

    /**
     * C6: from the player's "练习" tab, mark a method done, open it, like it, write a comment, reply to it,
     * open its thread and reply there, then delete the comment.
     */
    @Test
    public void methodDetailLikeDoneCommentReplyDelete() {
        RecyclerView methods = methodTab();
        assertEquals(2, methods.getAdapter().getItemCount());

        // mark the first method done on its row
        View row = methods.getChildAt(0);
        assertEquals("0人完成了练习", text(row, R.id.methodtab_finish));
        row.findViewById(R.id.methodtab_mession).performClick();
        Host.idle(Duration.ofMillis(300));
        assertEquals("1人完成了练习", text(lay(methods).getChildAt(0), R.id.methodtab_finish));
        assertEquals(1, serverMethod("7011").get("complete").getAsInt());

        // open it
        methods.getChildAt(0).performClick();
        MethodActivity method = (MethodActivity) Host.next();
        RecyclerView comments = method.findViewById(R.id.method_comment_recycler);
        View head = lay(comments).getChildAt(0);
        assertEquals("学习方法入门", text(head, R.id.method_course_name));
        assertEquals("画一条自己的遗忘曲线", text(head, R.id.method_name));
        assertEquals("练习", text(head, R.id.method_grounp));
        assertEquals("3", text(head, R.id.method_like_count));
        assertEquals(View.VISIBLE, method.findViewById(R.id.default_tv_view).getVisibility());

        // like it
        head.findViewById(R.id.method_like).performClick();
        Host.idle(Duration.ofMillis(300));
        assertEquals("4", text(head, R.id.method_like_count));
        assertEquals(4, serverMethod("7011").get("like").getAsInt());

        // write a comment
        head.findViewById(R.id.method_reply).performClick();
        MessageWriteActivity write = (MessageWriteActivity) Host.next();
        ((EditText) write.findViewById(R.id.message_write_et_input)).setText("先画了三天的曲线");
        write.findViewById(R.id.message_write_tv_commit).performClick();
        Host.idle(Duration.ofMillis(500));
        assertTrue(write.isFinishing());
        shadowOf(method).receiveResult(shadowOf(method).getNextStartedActivityForResult().intent,
                shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        Host.idle(Duration.ofMillis(500));
        comments = method.findViewById(R.id.method_comment_recycler);
        View comment = lay(comments).getChildAt(1);
        assertEquals("先画了三天的曲线", text(comment, R.id.method_comment_frist_content));
        assertEquals("1个回复", text(lay(comments).getChildAt(0), R.id.method_reply_count));
        assertEquals(View.GONE, method.findViewById(R.id.default_tv_view).getVisibility());

        // reply to it from the list
        comment.findViewById(R.id.method_comment_frist_reply).performClick();
        enter(latestPopup().getContentView().findViewById(R.id.content), "第一天就忘了一半");
        Host.idle(Duration.ofMillis(500));
        comment = lay(comments).getChildAt(1);
        assertEquals("第一天就忘了一半", text(comment, R.id.method_comment_second_content));
        assertEquals("查看全部1条", text(comment, R.id.method_comment_all));

        // open the thread and reply there
        comment.findViewById(R.id.method_comment_all_rl).performClick();
        MethodCommentActivity thread = (MethodCommentActivity) Host.next();
        Host.idle(Duration.ofMillis(300));
        RecyclerView replies = thread.findViewById(R.id.method_comment_second_rlv);
        assertEquals("先画了三天的曲线", text(lay(replies).getChildAt(0), R.id.method_comment_frist_content));
        assertEquals("第一天就忘了一半", text(replies.getChildAt(1), R.id.method_comment_second_content));
        Host.idle(Duration.ofMillis(300));   // the list asks for more as its end shows
        enter(thread.findViewById(R.id.popup_reply_send), "第三天好多了");
        Host.idle(Duration.ofMillis(500));
        assertEquals(2, ((MethodCommentAdapter) replies.getAdapter()).getData().size());
        assertEquals("第三天好多了", text(lay(replies).getChildAt(2), R.id.method_comment_second_content));

        // delete it: own comment, so the menu offers delete
        lay(replies).getChildAt(0).findViewById(R.id.method_comment_more).performClick();
        View delete = latestPopup().getContentView().findViewById(R.id.popup_note_action_tv_stick);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Host.idle(Duration.ofMillis(500));
        assertTrue(thread.isFinishing());
        shadowOf(method).receiveResult(shadowOf(method).getNextStartedActivityForResult().intent,
                shadowOf(thread).getResultCode(), shadowOf(thread).getResultIntent());
        Host.idle(Duration.ofMillis(300));
        assertEquals(0, ((MethodCommentAdapter) comments.getAdapter()).getData().size());
        String left = api("GET", "methods/7011/comments");
        assertFalse(left, left.contains("三天"));
    }

    /**
     * The rules under it (on the second method, as the server lives on between the tests): a second tick
     * undoes "done"; a second tap on like takes the like back; someone else's comment offers report, not
     * delete, and its like goes up and back down.
     */
    @Test
    public void undoDoneUnlikeAndOthersComment() {
        RecyclerView methods = methodTab();
        GroupServer.Person other = GroupServer.register(Host.server(), "13900000601");
        other.data("POST", "methods/comments", "{\"entity_id\":\"7012\",\"comment\":\"我每天都画\"}");

        // done, then undone
        methods.getChildAt(1).findViewById(R.id.methodtab_mession).performClick();
        Host.idle(Duration.ofMillis(300));
        lay(methods).getChildAt(1).findViewById(R.id.methodtab_mession).performClick();
        Host.idle(Duration.ofMillis(300));
        assertEquals("0人完成了练习", text(lay(methods).getChildAt(1), R.id.methodtab_finish));
        assertEquals(0, serverMethod("7012").get("complete").getAsInt());

        // like, then unlike
        methods.getChildAt(1).performClick();
        MethodActivity method = (MethodActivity) Host.next();
        RecyclerView comments = method.findViewById(R.id.method_comment_recycler);
        View head = lay(comments).getChildAt(0);
        head.findViewById(R.id.method_like).performClick();
        Host.idle(Duration.ofMillis(300));
        head.findViewById(R.id.method_like).performClick();
        Host.idle(Duration.ofMillis(300));
        assertEquals("1", text(head, R.id.method_like_count));
        assertEquals(1, serverMethod("7012").get("like").getAsInt());

        // someone else's comment: report, no delete
        View comment = lay(comments).getChildAt(1);
        assertEquals("我每天都画", text(comment, R.id.method_comment_frist_content));
        comment.findViewById(R.id.method_comment_frist_more).performClick();
        View menu = latestPopup().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.popup_note_action_tv_stick).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.popup_note_action_tv_report).getVisibility());
        latestPopup().dismiss();

        // its like goes up and back down
        comment.findViewById(R.id.method_comment_frist_like).performClick();
        Host.idle(Duration.ofMillis(300));
        comment = lay(comments).getChildAt(1);
        assertEquals("1", text(comment, R.id.method_comment_frist_like_count));
        comment.findViewById(R.id.method_comment_frist_like).performClick();
        Host.idle(Duration.ofMillis(300));
        assertEquals("0", text(lay(comments).getChildAt(1), R.id.method_comment_frist_like_count));
        assertTrue(api("GET", "methods/7012/comments").contains("\"like\":0,"));
    }

    /* ---------------- helpers ---------------- */

    /**
     * Logs in, opens the first course of the study page, plays its first section (1011) and returns the
     * player's "练习" tab list once its rows have come.
     */
    private static RecyclerView methodTab() {
        Host.server();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity main = Host.logIn("13800138000", "up123456");
        Host.idle(Duration.ofSeconds(1));
        main.findViewById(R.id.study_course_frist).performClick();
        Activity course = Host.next();
        RecyclerView rv = course.findViewById(R.id.course_v1_rv);
        for (int i = 0; i < 40 && (rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0); i++) {
            Host.idle(Duration.ofMillis(250));   // the sections come from the server
        }
        lay(rv).getChildAt(0).performClick();
        Host.idle(Duration.ofMillis(500));
        Activity player = Host.next();
        Host.idle(Duration.ofMillis(500));
        RecyclerView list = player.findViewById(R.id.methodtab_list);
        for (int i = 0; i < 20 && list.getAdapter() == null; i++) Host.idle(Duration.ofMillis(250));
        assertNotNull(list.getAdapter());
        return lay(list);
    }

    private static RecyclerView lay(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** Types text and presses Enter, as the keyboard would. */
    private static void enter(View field, String text) {
        ((EditText) field).setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The server's answer to the demo user's request, as text. */
    private static String api(String method, String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("up.server") + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("access-token", token());
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
                 Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
                return s.hasNext() ? s.next() : "";
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static JsonObject serverMethod(String id) {
        for (JsonElement m : new JsonParser().parse(api("GET", "sections/1011/methods")).getAsJsonObject().getAsJsonArray("data")) {
            if (id.equals(m.getAsJsonObject().get("id").getAsString())) return m.getAsJsonObject();
        }
        throw new AssertionError("no method " + id);
    }

    private static String token() {
        return com.dravinix.up.common.query.UserQueryUtil.getUserToken();
    }
}
