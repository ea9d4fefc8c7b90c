/*
 * Tests for the "my notes" list reached from the main screen's mine tab. Each case logs in through
 * logIn and sets up data, either on the server through Host.api or only locally through
 * NoteQueryUtil.insertNote. It then opens the list and forces a layout with layout so rows exist
 * to inspect. The cases cover three things: a draft listed before published notes and then
 * published, paging driven by the server's _meta, and each draft row showing its own title after
 * scrolling. logIn is also used by NoteEditActivityTest.
 */
package com.dravinix.up.note;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.query.NoteQueryUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NoteListActivityTest {

    /** My notes lists the local draft before the published notes; the draft box and the editor publish the draft. */
    @Test
    public void myNotesListsDraftsAndPublishesOne() throws Exception {
        Activity main = logIn();
        String token = GreenDaoUtil.getUser().getToken();
        // One published note on the server, so the list holds one entry of each kind.
        Host.api("POST", "notes", token, "{\"title\":\"已发布\",\"content\":\"c\",\"privacy\":1,\"snid\":\"1011\",\"status\":1}");
        Note draft = new Note();
        draft.setTitle("草稿一");
        draft.setContent("还没写完");
        draft.setSnid("1011");
        draft.setPrivacy(1);
        draft.setSection_name("记忆的规律");
        draft.setCourse_name("学习方法入门");
        // Stored only in the local database and never posted, so it appears as a draft and is
        // expected at row 0.
        NoteQueryUtil.insertNote(draft);

        main.findViewById(R.id.main_tv_my).performClick();
        Host.idle(Duration.ofSeconds(1));
        main.findViewById(R.id.mine_item_note).performClick();
        Activity list = Host.next();
        RecyclerView rv = layout(list.findViewById(R.id.note_list_recycler_view));
        // Draft rows and published rows use different item layouts, so each title is read through
        // its own view id.
        assertEquals("草稿一", text(rv.getChildAt(0), R.id.item_draft_list_tv_title));
        assertEquals("已发布", text(rv.getChildAt(1), R.id.item_note_list_tv_title));

        // the title's right entry (草稿箱) opens the drafts only
        list.findViewById(R.id.title_image_tv_right).performClick();
        Activity drafts = Host.next();
        assertEquals(DraftListActivity.class, drafts.getClass());
        // Only the single local draft counts here, even though the list holds two entries.
        assertEquals(1, ((RecyclerView) drafts.findViewById(R.id.draft_list_recycler_view)).getAdapter().getItemCount());

        // rv still belongs to the list screen; its row 0 is the draft, and tapping it opens the
        // editor on that draft.
        rv.getChildAt(0).performClick();
        Activity edit = Host.next();
        assertEquals(NoteEditActivity.class, edit.getClass());
        ((TextView) edit.findViewById(R.id.note_create_et_content)).setText("写完了");
        edit.findViewById(R.id.note_create_title_tv_release).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_base_default_tv_positive).performClick();
        Host.idle(Duration.ofSeconds(1));
        // Publishing is confirmed on the server's notes for users/1001, and the local draft must
        // be gone.
        assertTrue(Host.api("GET", "users/1001/notes", token, null).toString().contains("写完了"));
        assertEquals(0, NoteQueryUtil.getDraftList().size());
        assertTrue(edit.isFinishing());
    }

    /** The list asks for the page after _meta.currentPage while _meta.hasMore, then stops. */
    @Test
    public void pagesByMeta() throws Exception {
        Activity main = logIn();
        String token = GreenDaoUtil.getUser().getToken();
        for (int i = 1; i <= 25; i++) {
            // Posted in order n1 to n25; the first page takes 20, leaving 5 for the next.
            Host.api("POST", "notes", token, "{\"title\":\"n" + i + "\",\"content\":\"c\",\"privacy\":0,\"snid\":\"1011\",\"status\":1}");
        }
        main.findViewById(R.id.main_tv_my).performClick();
        Host.idle(Duration.ofSeconds(1));
        main.findViewById(R.id.mine_item_note).performClick();
        Activity list = Host.next();
        RecyclerView rv = layout(list.findViewById(R.id.note_list_recycler_view));
        NoteListAdapter adapter = (NoteListAdapter) rv.getAdapter();
        assertEquals(20, adapter.getData().size());

        // Three scroll-and-layout rounds: reaching the end loads the remaining 5. Further rounds
        // would ask again if paging did not stop, so a count of exactly 25 shows it did.
        for (int i = 0; i < 3; i++) {
            rv.scrollToPosition(adapter.getItemCount() - 1);
            layout(rv);
        }
        assertEquals(25, adapter.getData().size());
        // n25, posted last, leads the list, so n1, posted first, ends at index 24.
        assertEquals("n1", adapter.getData().get(24).getTitle());
    }

    /** With many drafts, some saved without a title, scrolling my notes shows each row its own draft's title: an untitled draft shows none. */
    @Test
    public void untitledDraftShowsNoOtherTitle() throws Exception {
        Activity main = logIn();
        for (int i = 1; i <= 20; i++) {
            Note draft = new Note();
            // Only multiples of 3 get a title: six titled drafts (3 through 18) and fourteen
            // untitled.
            draft.setTitle(i % 3 == 0 ? "草稿" + i : "");
            draft.setContent("内容" + i);
            draft.setSnid("1011");
            draft.setPrivacy(1);
            // Gives each draft a distinct time, from 1001 to 1020.
            draft.setUpdate_at(1000 + i);
            NoteQueryUtil.insertNote(draft);
        }
        main.findViewById(R.id.main_tv_my).performClick();
        Host.idle(Duration.ofSeconds(1));
        main.findViewById(R.id.mine_item_note).performClick();
        RecyclerView rv = layout(Host.next().findViewById(R.id.note_list_recycler_view));
        NoteListAdapter adapter = (NoteListAdapter) rv.getAdapter();

        // Scrolling far down makes rows be reused for other drafts; a row that kept an earlier
        // title would fail the check below.
        rv.scrollToPosition(19);
        layout(rv);
        int untitled = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            int position = rv.getChildAdapterPosition(row);
            // published notes another case left on the server are listed too; only drafts are checked
            if (position < 0 || position >= adapter.getData().size() || adapter.getData().get(position).getStatus() != 0) continue;
            String title = adapter.getData().get(position).getTitle();
            if (title.isEmpty()) untitled++;
            assertEquals(title, text(row, R.id.item_draft_list_tv_title));
        }
        // Proves the loop really met an untitled row, not just titled ones.
        assertTrue(untitled > 0);
    }

    /** Logs in as the demo user and returns the main screen once its first answers are in. */
    static Activity logIn() {
        // The test server must be up before the login request.
        Host.server();
        Activity main = Host.logIn("13800138000", "up123456");
        // Lets the main screen's first server answers arrive.
        Host.idle(Duration.ofSeconds(1));
        return main;
    }

    /**
     * Measures and lays out at a fixed 1080x1920 so the RecyclerView binds rows that getChildAt
     * can reach. The idles before and after let loads and posted binds finish.
     */
    private static RecyclerView layout(RecyclerView rv) {
        Host.idle(Duration.ofSeconds(1));
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        Host.idle(Duration.ofSeconds(1));
        return rv;
    }

    /**
     * Expects the row to hold a TextView under that id; the text is returned as a plain string.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
