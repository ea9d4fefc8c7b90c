package com.dravinix.up.audio;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.group.GroupServer;
import com.dravinix.up.note.NoteCreateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * G4. Nothing in the app starts this screen (the player's notes tab lists the same notes itself), so
 * it is started with the one extra it reads, "snid", after logging in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterAllNoteActivityTest {

    /** G4: a section's notes: the public ones and the viewer's own private one, not others' private ones; write opens the editor. */
    @Test
    public void listsTheSectionsNotesAndWritesOne() throws Exception {
        Host.server();
        Host.logIn("13800138000", "up123456");
        Host.idle(Duration.ofSeconds(1));
        String token = GreenDaoUtil.getUser().getToken();
        String other = GroupServer.register(Host.server(), "13900139002").token;
        note(other, "公开的", 0, "1012");
        note(other, "私下的", 1, "1012");
        note(token, "我私下的", 1, "1012");
        note(token, "别的小节", 0, "1013");

        Activity notes = Host.start(new Intent(RuntimeEnvironment.getApplication(), ChapterAllNoteActivity.class)
                .putExtra("snid", "1012"));
        Host.idle(Duration.ofSeconds(1));
        assertEquals("笔记2条", ((TextView) notes.findViewById(R.id.title_image_tv_name)).getText().toString());
        RecyclerView rv = notes.findViewById(R.id.chapter_note_Rlv);
        assertEquals(2, rv.getAdapter().getItemCount());

        notes.findViewById(R.id.chapter_note_tv_write).performClick();
        Intent write = shadowOf(notes).getNextStartedActivity();
        assertEquals(NoteCreateActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("1012", write.getStringExtra("section_id"));
    }

    private static void note(String token, String title, int privacy, String snid) {
        Host.api("POST", "notes", token, "{\"title\":\"" + title + "\",\"content\":\"内容\",\"privacy\":" + privacy
                + ",\"snid\":\"" + snid + "\",\"status\":1}");
    }
}
