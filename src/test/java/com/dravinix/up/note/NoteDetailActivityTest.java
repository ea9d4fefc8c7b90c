/*
 * Tests the note detail screen against the test server. The first test opens a note from my notes
 * through the UI, checks its date, then likes, comments on and shares it. The second test shows
 * that only a note's owner can edit or delete it: the menu hides both for someone else's note and
 * the server refuses them directly, while the owner deletes their own. The third test likes
 * another member's comment and deletes one's own. Then, opened as a group manager, it sticks the
 * note in group 9001 and checks the flags returned to the caller. Notes and extra accounts are
 * made through API calls, and screens are opened with Host.start. The helpers idle after clicks
 * and force a layout so RecyclerView rows exist before they are read.
 */
package com.dravinix.up.note;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.utils.TimeUtil;
import com.dravinix.up.common.views.SharePopupWindow;
import com.dravinix.up.find.ReportDialog;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.group.GroupServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notes of other people are opened the way the section and group lists open them: with the
 * extras note_id (and group_id, is_manager from the group's notes), through Host.start.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteDetailActivityTest {

    /** From my notes, the detail dates a never edited note by its writing, likes it, takes a comment and shares it. */
    @Test
    public void likesCommentsAndSharesFromMyNotes() throws Exception {
        // logIn returns the main activity; the locally stored user then holds the session token.
        Activity main = NoteListActivityTest.logIn();
        String token = GreenDaoUtil.getUser().getToken();
        // The note is created through the API, with privacy 0, before the list is opened, so it is
        // the first row.
        String id = note(token, "我的笔记", 0);
        main.findViewById(R.id.main_tv_my).performClick();
        Host.idle(Duration.ofSeconds(1));
        main.findViewById(R.id.mine_item_note).performClick();
        // layout is needed before getChildAt, or the list may have no child rows to read.
        RecyclerView notes = layout(Host.next().findViewById(R.id.note_list_recycler_view));
        notes.getChildAt(0).performClick();
        Activity detail = Host.next();
        RecyclerView rv = layout(detail.findViewById(R.id.note_detail_recycler_view));
        assertEquals("我的笔记", text(rv.getChildAt(0), R.id.item_note_detail_content_tv_note_title));
        // A note never edited is dated by its created_at, formatted the same way the screen
        // formats it.
        assertEquals(TimeUtil.timeToYMDString(Host.api("GET", "notes/" + id, token, null).getAsJsonObject("data").get("created_at").getAsInt()),
                text(rv.getChildAt(0), R.id.item_note_detail_content_tv_author_date));

        click(detail, R.id.note_detail_rl_like);
        assertEquals(1, Host.api("GET", "notes/" + id, token, null).getAsJsonObject("data").get("like").getAsInt());
        // The like count is looked up from the window's decor view, the root View of the whole
        // activity, since text takes a View.
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.note_detail_tv_like_count));

        ((TextView) detail.findViewById(R.id.note_detail_et_comment)).setText("写得好");
        click(detail, R.id.note_detail_tv_commit);
        JsonArray comments = Host.api("GET", "notes/" + id + "/comments", token, null).getAsJsonArray("data");
        assertEquals("写得好", comments.get(0).getAsJsonObject().get("comment").getAsString());
        // Row 0 of the adapter is the note itself, so the new comment is row 1; the check reads
        // the adapter's data rather than a view.
        assertEquals("写得好", ((com.dravinix.up.note.model.NoteCommentMultiItem) ((NoteDetailAdapter) rv.getAdapter()).getData().get(1)).getFindMessageBean().getCommentMessage());

        click(detail, R.id.note_detail_title_iv_more);
        latestPopup().getContentView().findViewById(R.id.note_detail_more_ll_share).performClick();
        Host.idle(Duration.ofSeconds(1));
        // Share in the more menu replaces the menu with a SharePopupWindow.
        assertTrue(latestPopup() instanceof SharePopupWindow);
    }

    /** Someone else's note offers report but not edit or delete, and the server refuses both; the owner deletes. */
    @Test
    public void onlyTheOwnerEditsAndDeletes() throws Exception {
        NoteListActivityTest.logIn();
        String token = GreenDaoUtil.getUser().getToken();
        // register returns only the second account's token, which writes their note.
        String other = register("13900139000");
        String theirs = note(other, "别人的", 0);
        String mine = note(token, "自己的", 0);

        // Started directly with only note_id, the way section lists open notes.
        Activity detail = Host.start(detailIntent(theirs));
        click(detail, R.id.note_detail_title_iv_more);
        View menu = latestPopup().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.note_detail_more_ll_edit).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.note_detail_more_tv_delete).getVisibility());
        menu.findViewById(R.id.note_detail_more_tv_report).performClick();
        Host.idle(Duration.ZERO);
        // Report is still offered and opens the report dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReportDialog);
        // The API is checked as well as the menu: an edit with the signed-in user's token fails.
        JsonObject put = Host.api("PUT", "notes/" + theirs, token, "{\"title\":\"改\",\"content\":\"改\",\"privacy\":0,\"snid\":\"1011\",\"status\":1}");
        assertFalse(put.get("success").getAsBoolean());
        assertFalse(Host.api("DELETE", "notes/" + theirs, token, null).get("success").getAsBoolean());
        // Read back with the owner's token, the title is unchanged.
        assertEquals("别人的", Host.api("GET", "notes/" + theirs, other, null).getAsJsonObject("data").get("title").getAsString());

        Activity own = Host.start(detailIntent(mine));
        click(own, R.id.note_detail_title_iv_more);
        latestPopup().getContentView().findViewById(R.id.note_detail_more_tv_delete).performClick();
        Host.idle(Duration.ZERO);
        // Deleting asks for a confirmation before the request is made.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_default_tv_positive).performClick();
        Host.idle(Duration.ofSeconds(1));
        // After the delete, fetching the note fails.
        assertFalse(Host.api("GET", "notes/" + mine, token, null).get("success").getAsBoolean());
        assertTrue(own.isFinishing());
        // The result bundle tells the caller the note was deleted, so a list can drop it.
        Bundle result = shadowOf(own).getResultIntent().getBundleExtra(NoteDetailActivity.INTENT_BUNDLE);
        assertEquals(1, result.getInt(NoteDetailActivity.INTENT_DELETE));
    }

    /** Comment rows: like another's, delete one's own; a group manager sticks the note in the group. */
    @Test
    public void commentsAndStickInAGroup() throws Exception {
        NoteListActivityTest.logIn();
        String token = GreenDaoUtil.getUser().getToken();
        String other = register("13900139001");
        String id = note(token, "组里的笔记", 0);
        // The other's comment is posted first and mine second, which gives the row order on
        // screen.
        Host.api("POST", "notes/comments", other, "{\"entity_id\":\"" + id + "\",\"comment\":\"赞同\"}");
        Host.api("POST", "notes/comments", token, "{\"entity_id\":\"" + id + "\",\"comment\":\"补充\"}");

        // group_id and is_manager are the extras from the group's notes; is_manager is what brings
        // the stick entry to the menu.
        Activity detail = Host.start(detailIntent(id).putExtra("group_id", "9001").putExtra("is_manager", true));
        RecyclerView rv = layout(detail.findViewById(R.id.note_detail_recycler_view));
        // newest first: row 1 is my comment, row 2 the other's
        rv.getChildAt(2).performClick();
        Host.idle(Duration.ZERO);
        // For someone else's comment, the first entry of the row popup likes it.
        latestPopup().getContentView().findViewById(R.id.report_comment_tv_recommend).performClick();
        Host.idle(Duration.ofSeconds(1));
        JsonArray comments = Host.api("GET", "notes/" + id + "/comments", token, null).getAsJsonArray("data");
        // On the server the liked comment sits at index 1 and its like count is now 1.
        assertEquals(1, comments.get(1).getAsJsonObject().get("like").getAsInt());

        // The like reloads the rows, so the list is laid out again; row 1 is still my own comment.
        layout(rv).getChildAt(1).performClick();
        Host.idle(Duration.ZERO);
        TextView delete = latestPopup().getContentView().findViewById(R.id.report_comment_tv_report);
        // For one's own comment, the report slot of the popup reads delete instead.
        assertEquals(detail.getString(R.string.report_comment_delete), delete.getText().toString());
        delete.performClick();
        Host.idle(Duration.ZERO);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_default_tv_positive).performClick();
        Host.idle(Duration.ofSeconds(1));
        comments = Host.api("GET", "notes/" + id + "/comments", token, null).getAsJsonArray("data");
        assertEquals(1, comments.size());
        // Only the other's comment remains.
        assertEquals("赞同", comments.get(0).getAsJsonObject().get("comment").getAsString());

        click(detail, R.id.note_detail_title_iv_more);
        latestPopup().getContentView().findViewById(R.id.note_detail_more_ll_stick).performClick();
        Host.idle(Duration.ofSeconds(1));
        // The pinned list of group 9001 now contains the note id.
        assertTrue(Host.api("GET", "groups/9001/dynamics/pinned", token, null).toString().contains(id));
        click(detail, R.id.note_detail_title_iv_back);
        Bundle result = shadowOf(detail).getResultIntent().getBundleExtra(NoteDetailActivity.INTENT_BUNDLE);
        // Going back returns a bundle with the stick flag set, for the caller to update its list.
        assertEquals(1, result.getInt(NoteDetailActivity.INTENT_STICK));
    }

    /* ---------------- helpers ---------------- */

    private static Intent detailIntent(String noteId) {
        // Only note_id is set; group tests add group_id and is_manager themselves.
        return new Intent(RuntimeEnvironment.getApplication(), NoteDetailActivity.class).putExtra("note_id", noteId);
    }

    private static String note(String token, String title, int privacy) {
        // The JSON is built by concatenation, so the title must not contain quotes; status 1 is
        // sent with every note.
        JsonObject r = Host.api("POST", "notes", token, "{\"title\":\"" + title + "\",\"content\":\"内容\",\"privacy\":" + privacy
                + ",\"snid\":\"1011\",\"status\":1}");
        // The new note's id is read from data.id of the response.
        return r.getAsJsonObject("data").get("id").getAsString();
    }

    /** A second account, registered through the server's own routes. */
    private static String register(String phone) {
        // Only the token is kept, for acting as that account through the API.
        return GroupServer.register(Host.server(), phone).token;
    }

    private static void click(Activity activity, int id) {
        // Each click is followed by a second of idling so server replies reach the screen before
        // assertions.
        activity.findViewById(id).performClick();
        Host.idle(Duration.ofSeconds(1));
    }

    private static PopupWindow latestPopup() {
        // Robolectric keeps the latest popup shown anywhere in the app, so this must be read right
        // after the tap that opens it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static RecyclerView layout(RecyclerView rv) {
        // Idles first so the list's data has arrived before the rows are measured.
        Host.idle(Duration.ofSeconds(1));
        // Exact specs of 1080 by 6000 pixels make the list bind its rows; the tall height leaves
        // room for every row these tests read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv;
    }

    private static String text(View root, int id) {
        // Works on any root: an activity's decor view, a list row or a popup's content view.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
