/*
 * Drives a section's practice methods, from the player's "练习" tab through the method page and a
 * comment's thread, checking both the screen and the server after each step. The test is set on a
 * 360 by 640 dp screen. The tests use methods 7011 and 7012 of section 1011, and the two later
 * ones add comments as a second registered user through GroupServer. Results of activities started
 * for result are handed back to MethodActivity by hand with receiveResult. The helpers cover the
 * rest: methodTab opens the player and waits for its list, serverMethod finds one method in the
 * server's list for section 1011, api returns a response as text, and token reads the stored
 * user's token.
 */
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionHost.class, MediaSessionHost.Controller.class}, qualifiers = "w360dp-h640dp")
public class MethodActivityTest {

    /**
     * From the player's "练习" tab, mark a method done, open it, like it, write a comment, reply to it,
     * open its thread and reply there, then delete the comment.
     */
    @Test
    public void methodDetailLikeDoneCommentReplyDelete() {
        RecyclerView methods = methodTab();
        // Section 1011 has two methods, 7011 and 7012.
        assertEquals(2, methods.getAdapter().getItemCount());

        // mark the first method done on its row
        View row = GroupServer.row(methods, 0);
        assertEquals("0人完成了练习", text(row, R.id.methodtab_finish));
        row.findViewById(R.id.methodtab_mession).performClick();
        Host.idle(Duration.ofMillis(300));
        // The row is looked up again instead of reusing row, because the list is redrawn after the
        // tick.
        assertEquals("1人完成了练习", text(GroupServer.row(methods, 0), R.id.methodtab_finish));
        // The server must count the completion too, not just the row's label.
        assertEquals(1, serverMethod("7011").get("complete").getAsInt());

        // open it
        methods.getChildAt(0).performClick();
        // Tapping the row's view opens MethodActivity, taken here as the next activity.
        MethodActivity method = (MethodActivity) Host.next();
        RecyclerView comments = method.findViewById(R.id.method_comment_recycler);
        // Row 0 of the comment list is the header with the method's details; comments start at row
        // 1.
        View head = GroupServer.row(comments, 0);
        assertEquals("学习方法入门", text(head, R.id.method_course_name));
        assertEquals("画一条自己的遗忘曲线", text(head, R.id.method_name));
        assertEquals("练习", text(head, R.id.method_grounp));
        assertEquals("3", text(head, R.id.method_like_count));
        // The empty-list placeholder shows while the method has no comments; it is hidden once one
        // is written.
        assertEquals(View.VISIBLE, method.findViewById(R.id.default_tv_view).getVisibility());

        // like it
        head.findViewById(R.id.method_like).performClick();
        Host.idle(Duration.ofMillis(300));
        assertEquals("4", text(head, R.id.method_like_count));
        // The like moves the count from 3 to 4 on screen and on the server alike.
        assertEquals(4, serverMethod("7011").get("like").getAsInt());

        // write a comment
        head.findViewById(R.id.method_reply).performClick();
        // The reply button starts the comment editor for a result.
        MessageWriteActivity write = (MessageWriteActivity) Host.next();
        ((EditText) write.findViewById(R.id.message_write_et_input)).setText("先画了三天的曲线");
        write.findViewById(R.id.message_write_tv_commit).performClick();
        Host.idle(Duration.ofMillis(500));
        // Committing closes the editor. Robolectric does not return the result by itself, so the
        // test delivers it to MethodActivity with the intent that was started for result.
        assertTrue(write.isFinishing());
        shadowOf(method).receiveResult(shadowOf(method).getNextStartedActivityForResult().intent,
                shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        Host.idle(Duration.ofMillis(500));
        // The list is fetched again after the result has been handled, before its rows are read.
        comments = method.findViewById(R.id.method_comment_recycler);
        View comment = GroupServer.row(comments, 1);
        assertEquals("先画了三天的曲线", text(comment, R.id.method_comment_frist_content));
        // The header's reply count follows the new comment.
        assertEquals("1个回复", text(GroupServer.row(comments, 0), R.id.method_reply_count));
        assertEquals(View.GONE, method.findViewById(R.id.default_tv_view).getVisibility());

        // reply to it from the list
        comment.findViewById(R.id.method_comment_frist_reply).performClick();
        // The reply popup's input field sends on Enter, which enter presses after setting the
        // text.
        enter(latestPopup().getContentView().findViewById(R.id.content), "第一天就忘了一半");
        Host.idle(Duration.ofMillis(500));
        comment = GroupServer.row(comments, 1);
        assertEquals("第一天就忘了一半", text(comment, R.id.method_comment_second_content));
        // The comment row shows the reply under it and a link to the whole thread with a count of
        // 1.
        assertEquals("查看全部1条", text(comment, R.id.method_comment_all));

        // open the thread and reply there
        comment.findViewById(R.id.method_comment_all_rl).performClick();
        MethodCommentActivity thread = (MethodCommentActivity) Host.next();
        Host.idle(Duration.ofMillis(300));
        RecyclerView replies = thread.findViewById(R.id.method_comment_second_rlv);
        assertEquals("先画了三天的曲线", text(GroupServer.row(replies, 0), R.id.method_comment_frist_content));
        // The thread's row 0 is the comment itself and row 1 its reply.
        assertEquals("第一天就忘了一半", text(replies.getChildAt(1), R.id.method_comment_second_content));
        Host.idle(Duration.ofMillis(300));   // the list asks for more as its end shows
        // In the thread, the reply field is part of the page, not a popup.
        enter(thread.findViewById(R.id.popup_reply_send), "第三天好多了");
        Host.idle(Duration.ofMillis(500));
        // The adapter holds only the replies, the first one and the new one, so 2 items while the
        // new reply is drawn in row 2.
        assertEquals(2, ((MethodCommentAdapter) replies.getAdapter()).getData().size());
        assertEquals("第三天好多了", text(GroupServer.row(replies, 2), R.id.method_comment_second_content));

        // delete it: own comment, so the menu offers delete
        GroupServer.row(replies, 0).findViewById(R.id.method_comment_more).performClick();
        // In this menu the view with the stick id is the delete entry, shown only for the user's
        // own comment.
        View delete = latestPopup().getContentView().findViewById(R.id.popup_note_action_tv_stick);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Host.idle(Duration.ofMillis(500));
        // Deleting closes the thread, whose result is passed back to MethodActivity by hand as
        // before.
        assertTrue(thread.isFinishing());
        shadowOf(method).receiveResult(shadowOf(method).getNextStartedActivityForResult().intent,
                shadowOf(thread).getResultCode(), shadowOf(thread).getResultIntent());
        Host.idle(Duration.ofMillis(300));
        // After the result, MethodActivity's list holds no comments.
        assertEquals(0, ((MethodCommentAdapter) comments.getAdapter()).getData().size());
        String left = api("GET", "methods/7011/comments");
        // The whole response text is the failure message, so a leftover comment is shown if the
        // check fails.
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
        // A second user is registered on the same server, and its comment is posted before the
        // method page opens, so it is listed there.
        GroupServer.Person other = GroupServer.register(Host.server(), "13900000601");
        other.data("POST", "methods/comments", "{\"entity_id\":\"7012\",\"comment\":\"我每天都画\"}");

        // done, then undone
        GroupServer.row(methods, 1).findViewById(R.id.methodtab_mession).performClick();
        Host.idle(Duration.ofMillis(300));
        // A second tap on the tick undoes the first, leaving 0 both on the row and on the server.
        GroupServer.row(methods, 1).findViewById(R.id.methodtab_mession).performClick();
        Host.idle(Duration.ofMillis(300));
        assertEquals("0人完成了练习", text(GroupServer.row(methods, 1), R.id.methodtab_finish));
        assertEquals(0, serverMethod("7012").get("complete").getAsInt());

        // like, then unlike
        methods.getChildAt(1).performClick();
        MethodActivity method = (MethodActivity) Host.next();
        RecyclerView comments = method.findViewById(R.id.method_comment_recycler);
        View head = GroupServer.row(comments, 0);
        head.findViewById(R.id.method_like).performClick();
        Host.idle(Duration.ofMillis(300));
        // A second like takes the first one back, so the count returns to 1, the value the server
        // holds for 7012.
        head.findViewById(R.id.method_like).performClick();
        Host.idle(Duration.ofMillis(300));
        assertEquals("1", text(head, R.id.method_like_count));
        assertEquals(1, serverMethod("7012").get("like").getAsInt());

        // someone else's comment: report, no delete
        View comment = GroupServer.row(comments, 1);
        assertEquals("我每天都画", text(comment, R.id.method_comment_frist_content));
        comment.findViewById(R.id.method_comment_frist_more).performClick();
        View menu = latestPopup().getContentView();
        // On a comment by someone else, the delete entry is hidden and report is offered.
        assertEquals(View.GONE, menu.findViewById(R.id.popup_note_action_tv_stick).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.popup_note_action_tv_report).getVisibility());
        // The menu is dismissed so the next taps reach the list.
        latestPopup().dismiss();

        // its like goes up and back down
        comment.findViewById(R.id.method_comment_frist_like).performClick();
        Host.idle(Duration.ofMillis(300));
        // The row is looked up again after the like before its count is read.
        comment = GroupServer.row(comments, 1);
        assertEquals("1", text(comment, R.id.method_comment_frist_like_count));
        comment.findViewById(R.id.method_comment_frist_like).performClick();
        Host.idle(Duration.ofMillis(300));
        assertEquals("0", text(GroupServer.row(comments, 1), R.id.method_comment_frist_like_count));
        // The trailing comma makes the match end at the value, so only a like count of exactly 0
        // satisfies it.
        assertTrue(api("GET", "methods/7012/comments").contains("\"like\":0,"));
    }

    /**
     * In a comment's thread, tapping the comment's like twice takes the like back: the count is where it
     * started and the server counts no like for it.
     */
    @Test
    public void threadCommentLikeTwiceUnlikes() {
        RecyclerView methods = methodTab();
        GroupServer.Person other = GroupServer.register(Host.server(), "13900000602");
        // The top-level comment's id is kept so that the reply below and the later lookup can
        // point at it.
        String id = other.data("POST", "methods/comments", "{\"entity_id\":\"7012\",\"comment\":\"三件事都写下来了\"}")
                .getAsJsonObject().get("id").getAsString();
        // The reply gives the comment's id as both parent and main_parent.
        other.data("POST", "methods/comments", "{\"entity_id\":\"7012\",\"parent\":\"" + id + "\",\"main_parent\":\""
                + id + "\",\"comment\":\"第二件最难想起来\"}");

        // open the method, then the comment's thread
        methods.getChildAt(1).performClick();
        MethodActivity method = (MethodActivity) Host.next();
        View comment = GroupServer.row(method.findViewById(R.id.method_comment_recycler), 1);
        assertEquals("三件事都写下来了", text(comment, R.id.method_comment_frist_content));
        comment.findViewById(R.id.method_comment_all_rl).performClick();
        MethodCommentActivity thread = (MethodCommentActivity) Host.next();
        Host.idle(Duration.ofMillis(300));
        // Row 0 of the thread list is the comment itself, whose like is tested here.
        View head = GroupServer.row(thread.findViewById(R.id.method_comment_second_rlv), 0);
        assertEquals("0", text(head, R.id.method_comment_frist_like_count));

        // like, then unlike
        head.findViewById(R.id.method_comment_frist_like).performClick();
        Host.idle(Duration.ofMillis(300));
        assertEquals("1", text(head, R.id.method_comment_frist_like_count));
        head.findViewById(R.id.method_comment_frist_like).performClick();
        Host.idle(Duration.ofMillis(300));
        assertEquals("0", text(head, R.id.method_comment_frist_like_count));
        // Starts at -1, so if the comment is missing from the server's list the assertion fails
        // instead of passing.
        int likes = -1;
        // Reads the server's comment list for 7012 as the other user and takes the like count of
        // the comment with the kept id.
        for (JsonElement c : other.data("GET", "methods/7012/comments", null).getAsJsonObject().getAsJsonArray("list")) {
            if (id.equals(c.getAsJsonObject().get("id").getAsString())) likes = c.getAsJsonObject().get("like").getAsInt();
        }
        assertEquals(0, likes);
    }

    /* ---------------- helpers ---------------- */

    /**
     * Logs in, opens the first course of the study page, plays its first section (1011) and returns the
     * player's "练习" tab list once its rows have come.
     */
    private static RecyclerView methodTab() {
        // Opens the first course's first section with a 60000 ms media length.
        Activity player = MediaSessionHost.openPlayer(R.id.study_course_frist, 0, 60000);
        RecyclerView list = player.findViewById(R.id.methodtab_list);
        // The list exists when the player opens, but its adapter is set only later, so the helper
        // waits for it.
        Host.await(() -> list.getAdapter() != null);
        assertNotNull(list.getAdapter());
        return list;
    }

    /** Types text and presses Enter, as the keyboard would. */
    private static void enter(View field, String text) {
        ((EditText) field).setText(text);
        // A down and an up Enter event, the pair a key press sends.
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
        // Sent with the logged-in user's token and no body.
        return Host.api(method, path, token(), null).toString();
    }

    private static JsonObject serverMethod(String id) {
        // The methods come from the server's list for section 1011, matched by id; the test fails
        // if the id is missing.
        for (JsonElement m : Host.api("GET", "sections/1011/methods", token(), null).getAsJsonArray("data")) {
            if (id.equals(m.getAsJsonObject().get("id").getAsString())) return m.getAsJsonObject();
        }
        throw new AssertionError("no method " + id);
    }

    private static String token() {
        // The token is read from the stored user, so it is valid only after the log-in that
        // methodTab performs.
        return com.dravinix.up.common.query.UserQueryUtil.getUserToken();
    }
}
