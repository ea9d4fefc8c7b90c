package com.dravinix.up.note;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.query.NoteQueryUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import com.dravinix.up.greendao.entity.Note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The notes tab of the audio player (learnPage.writeNote) opens this screen for a bought course; the
 * tests own the free course 101 before logging in, so its sections are synced, and start the screen with
 * the extras learnPage puts (section_id = the current audio's snid, TitleName).
 */
@RunWith(RobolectricTestRunner.class)
public class NoteCreateActivityTest {

    /** A note written on a section and published as public reaches the server. */
    @Test
    public void publishesANoteOnASection() throws Exception {
        Activity create = openWriter();
        ((TextView) create.findViewById(R.id.note_create_et_title)).setText("记忆曲线");
        ((TextView) create.findViewById(R.id.note_create_et_content)).setText("间隔复习更牢");
        create.findViewById(R.id.note_create_tv_private).performClick();
        Host.idle(Duration.ZERO);
        create.findViewById(R.id.note_create_title_tv_release).performClick();
        Host.idle(Duration.ofSeconds(1));

        JsonObject list = Host.api("GET", "users/1001/notes", null, null).getAsJsonObject("data");
        JsonObject note = list.getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("记忆曲线", note.get("title").getAsString());
        assertEquals("1011", note.get("snid").getAsString());
        assertEquals(0, note.get("privacy").getAsInt());
        assertTrue(create.isFinishing());
        assertEquals(0, NoteQueryUtil.getDraftList().size());
    }

    /** A refused publish and a cancel with text both keep a local draft, with its section and course, and open my notes. */
    @Test
    public void keepsADraftWhenPublishFailsOrIsCancelled() throws Exception {
        Activity create = openWriter();
        // the server refuses a title of blanks, which the screen lets through
        ((TextView) create.findViewById(R.id.note_create_et_title)).setText("  ");
        ((TextView) create.findViewById(R.id.note_create_et_content)).setText("先记下来");
        create.findViewById(R.id.note_create_title_tv_release).performClick();
        Host.idle(Duration.ofSeconds(1));
        assertFalse(Host.api("GET", "users/1001/notes", null, null).toString().contains("先记下来"));
        List<Note> drafts = NoteQueryUtil.getDraftList();
        assertEquals(1, drafts.size());
        assertEquals("先记下来", drafts.get(0).getContent());
        assertEquals("1011", drafts.get(0).getSnid());
        assertEquals(1, drafts.get(0).getPrivacy());
        assertEquals("记忆的规律", drafts.get(0).getSection_name());
        assertEquals("学习方法入门", drafts.get(0).getCourse_name());
        assertTrue(create.isFinishing());
        assertEquals(NoteListActivity.class, Host.next().getClass());

        Activity again = Host.start(writerIntent());
        ((TextView) again.findViewById(R.id.note_create_et_content)).setText("第二条");
        again.findViewById(R.id.note_create_title_tv_cancel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_base_default_tv_positive).performClick();
        Host.idle(Duration.ofSeconds(1));
        assertEquals(2, NoteQueryUtil.getDraftList().size());
        assertTrue(again.isFinishing());
    }

    private Activity openWriter() {
        Host.server();
        String token = Host.api("POST", "auth/login", null, "{\"phone\":\"13800138000\",\"password\":\"up123456\"}")
                .getAsJsonObject("data").get("access_token").getAsString();
        Host.api("POST", "orders/free", token, "{\"scid\":\"201\"}");
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.logIn("13800138000", "up123456");
        Host.await(() -> com.dravinix.up.common.query.SectionQueryUtil.getSection("1011") != null);
        return Host.start(writerIntent());
    }

    private static Intent writerIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), NoteCreateActivity.class)
                .putExtra("section_id", "1011")
                .putExtra("TitleName", RuntimeEnvironment.getApplication().getString(R.string.write_note));
    }
}
