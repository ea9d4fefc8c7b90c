/*
 * Drives a note's edit path end to end against the test server. A note is posted through the API,
 * then opened in its detail screen, and the editor is reached from the more menu. There a field is
 * changed and released with confirmation. The first round checks that the server keeps the new
 * title with the untouched content and that no local draft remains. The second round deletes the
 * note on the server between opening the editor and releasing, and checks that the edit survives
 * as one local draft tied to the note's id. editFromDetail and release are the steps both rounds
 * share, each idling so posted work and server answers land before the next tap.
 */
package com.dravinix.up.note;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.query.NoteQueryUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.Note;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A published note is edited from its detail's more menu. */
@RunWith(RobolectricTestRunner.class)
public class NoteEditActivityTest {

    /** The owner's edit reaches the server; an edit the server refuses (the note was deleted meanwhile) stays as a draft. */
    @Test
    public void editsOwnNoteAndKeepsARefusedEditAsDraft() throws Exception {
        // Shared login from NoteListActivityTest; the token read next comes from the user it
        // stored.
        NoteListActivityTest.logIn();
        String token = GreenDaoUtil.getUser().getToken();
        // The answer wraps the new note in "data"; its id drives the detail screen and the later
        // GET and DELETE.
        String id = Host.api("POST", "notes", token, "{\"title\":\"原标题\",\"content\":\"原内容\",\"privacy\":0,\"snid\":\"1011\",\"status\":1}")
                .getAsJsonObject("data").get("id").getAsString();

        Activity edit = editFromDetail(id);
        ((TextView) edit.findViewById(R.id.note_create_et_title)).setText("新标题");
        release(edit);
        JsonObject note = Host.api("GET", "notes/" + id, token, null).getAsJsonObject("data");
        assertEquals("新标题", note.get("title").getAsString());
        // Content was never touched in the editor, so the original must come back unchanged.
        assertEquals("原内容", note.get("content").getAsString());
        assertEquals(0, NoteQueryUtil.getDraftList().size());
        assertTrue(edit.isFinishing());

        Activity again = editFromDetail(id);
        // Deleted only after the editor is open, so the editor still holds the note while the
        // server no longer has it.
        Host.api("DELETE", "notes/" + id, token, null);
        ((TextView) again.findViewById(R.id.note_create_et_content)).setText("改了一半");
        release(again);
        List<Note> drafts = NoteQueryUtil.getDraftList();
        assertEquals(1, drafts.size());
        // The draft keeps the server id, linking it back to the refused note.
        assertEquals(id, drafts.get(0).getNote_id());
        assertEquals("改了一半", drafts.get(0).getContent());
        assertTrue(again.isFinishing());
    }

    private static Activity editFromDetail(String id) {
        Activity detail = Host.start(new Intent(RuntimeEnvironment.getApplication(), NoteDetailActivity.class)
                .putExtra("note_id", id));
        // Lets the detail's load finish before its more button is tapped.
        Host.idle(Duration.ofSeconds(1));
        detail.findViewById(R.id.note_detail_title_iv_more).performClick();
        Host.idle(Duration.ofSeconds(1));
        // The menu lives in a popup window, outside the activity's views, so its entry is reached
        // through the latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.note_detail_more_ll_edit).performClick();
        return Host.next();
    }

    private static void release(Activity edit) {
        edit.findViewById(R.id.note_create_title_tv_release).performClick();
        // Runs what the tap posted so the confirm dialog exists before it is looked up.
        Host.idle(Duration.ZERO);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_default_tv_positive).performClick();
        Host.idle(Duration.ofSeconds(1));
    }
}
