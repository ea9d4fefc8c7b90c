/*
 * Tests the section comment screen against the test server. Comments are first posted over the API
 * by registered accounts, then the screen is driven through its title count, list rows, the write
 * screen, the report/delete sheet and the confirm dialog. next, rowText, sheet and text come from
 * MessageAllActivityTest. serverComments reads section 1012's comments back with the logged-in
 * user's token, so each tap can be checked against the server as well as the list.
 */
package com.dravinix.up.audio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.find.MessageWriteActivity;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.group.GroupServer;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.dravinix.up.find.MessageAllActivityTest.next;
import static com.dravinix.up.find.MessageAllActivityTest.rowText;
import static com.dravinix.up.find.MessageAllActivityTest.sheet;
import static com.dravinix.up.find.MessageAllActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionHost.class, MediaSessionHost.Controller.class})
public class ChapterAllCommentActivityTest {

    /** From the player's "more" sheet, the playing section's comments; writing one adds it on top. */
    @Test
    public void writesACommentOnThePlayingSection() {
        // Another account's comment on 1011 gives the screen one comment before the test writes
        // its own, so the title goes from 1 to 2.
        GroupServer.register(Host.server(), "13900000451")
                .call("POST", "sections/comments", "{\"entity_id\":\"1011\",\"comment\":\"先听一遍\"}");
        AudioPlayerActivity player = MediaSessionHost.openPlayer(R.id.study_course_frist, 0, 60000);
        Host.idle(Duration.ofMillis(500));

        player.findViewById(R.id.audio_player_iv_more).performClick();
        // The view with id popup_player_speed in the "more" popup is the one that opens the
        // playing section's comments.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_player_speed).performClick();
        Activity comments = next();
        assertEquals("评论1条", text(comments, R.id.title_image_tv_name));

        comments.findViewById(R.id.chapter_comment_input).performClick();
        Activity write = next();
        assertEquals(MessageWriteActivity.class, write.getClass());
        ((TextView) write.findViewById(R.id.message_write_et_input)).setText("记下了三个词");
        write.findViewById(R.id.message_write_tv_commit).performClick();
        // One second lets the post request finish and its toast show before the write screen is
        // checked.
        Host.idle(Duration.ofSeconds(1));
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        assertTrue(write.isFinishing());

        // back on the comments screen (it loads again when it shows): the new comment first
        comments = Host.start(comments.getIntent());
        Host.idle(Duration.ofSeconds(1));
        assertEquals("评论2条", text(comments, R.id.title_image_tv_name));
        RecyclerView list = comments.findViewById(R.id.chapter_comment_rlv);
        assertEquals("记下了三个词", rowText(list, 0, R.id.item_course_message_tv_comment));
        assertEquals("先听一遍", rowText(list, 1, R.id.item_course_message_tv_comment));
    }

    /**
     * A row's thumb likes and unlikes (count and server follow); only one's own comment offers delete, which
     * removes it on the server and from the list; another's offers report.
     */
    @Test
    public void likeTogglesAndOnlyOwnCommentDeletes() {
        Host.server();
        GroupServer.register(Host.server(), "13900000452")
                .call("POST", "sections/comments", "{\"entity_id\":\"1012\",\"comment\":\"别人的\"}");
        // Posted last, by the account the test then logs in as, so this is the user's own comment
        // and sits in row 0.
        GroupServer.demo().call("POST", "sections/comments", "{\"entity_id\":\"1012\",\"comment\":\"我的\"}");
        Host.logIn("13800138000", "up123456");
        Activity comments = Host.start(new Intent(RuntimeEnvironment.getApplication(), ChapterAllCommentActivity.class)
                .putExtra("snid", "1012").putExtra("Title", "保持专注"));
        Host.idle(Duration.ofSeconds(1));
        RecyclerView list = comments.findViewById(R.id.chapter_comment_rlv);
        assertEquals("我的", rowText(list, 0, R.id.item_course_message_tv_comment));

        // Row 1 holds the other account's comment. A like must show in the row's count and on the
        // server, where index 1 is the same comment.
        GroupServer.row(list, 1).findViewById(R.id.item_course_message_tv_commend).performClick();
        Host.idle(Duration.ofSeconds(1));
        assertEquals("1", rowText(list, 1, R.id.item_course_message_tv_commend));
        assertEquals(1, serverComments().get(1).getAsJsonObject().get("like").getAsInt());
        // A second tap on the same thumb unlikes it, taking both counts back to 0.
        GroupServer.row(list, 1).findViewById(R.id.item_course_message_tv_commend).performClick();
        Host.idle(Duration.ofSeconds(1));
        assertEquals("0", rowText(list, 1, R.id.item_course_message_tv_commend));
        assertEquals(0, serverComments().get(1).getAsJsonObject().get("like").getAsInt());

        // another's comment: report, not delete
        GroupServer.row(list, 1).performClick();
        assertEquals("举报", ((TextView) sheet(R.id.report_comment_tv_report)).getText().toString());
        sheet(R.id.report_comment_tv_cancel).performClick();
        Host.idle(Duration.ofSeconds(1));

        // one's own: delete, confirmed, is gone from the server and the list
        GroupServer.row(list, 0).performClick();
        TextView own = (TextView) sheet(R.id.report_comment_tv_report);
        assertEquals("删除", own.getText().toString());
        // For one's own comment the action is delete, and it asks for confirmation. Only the
        // dialog's positive button goes on to delete.
        own.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_base_default_tv_positive).performClick();
        Host.idle(Duration.ofSeconds(1));
        // The server keeps one comment, the title count drops to 1, and the other account's
        // comment moves up to row 0.
        assertEquals(1, serverComments().size());
        assertEquals("评论1条", text(comments, R.id.title_image_tv_name));
        assertEquals("别人的", rowText(list, 0, R.id.item_course_message_tv_comment));
    }

    /* ---------------- helpers ---------------- */

    private static JsonArray serverComments() {
        // A limit of 20 is well above the two seeded comments, so the whole list comes back. data
        // holds them newest first, as the index checks above expect.
        return Host.api("GET", "sections/1012/comments?expand=user,userIsLiked&limit=20", GreenDaoUtil.getUser().getToken(), null)
                .getAsJsonArray("data");
    }
}
