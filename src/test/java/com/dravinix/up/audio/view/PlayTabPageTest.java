package com.dravinix.up.audio.view;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.audio.AudioPlayerActivity;
import com.dravinix.up.audio.MediaSessionHost;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.group.GroupServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionHost.class, MediaSessionHost.Controller.class})
public class PlayTabPageTest {

    /**
     * The player's "练习" tab lists the playing section's methods with their titles;
     * its "笔记" tab lists the section's notes; both follow the player to the next section.
     */
    @Test
    public void methodsAndNotesOfThePlayingSection() throws Exception {
        AudioPlayerActivity player = MediaSessionHost.openPlayer(R.id.study_course_frist, 0, 60000);
        Host.idle(Duration.ofMillis(500));
        String token = GreenDaoUtil.getUser().getToken();
        PlayTabPage tabs = player.findViewById(R.id.audio_player_tabpage);

        // 练习: the two methods of 1011 (ticking one done is MethodActivityTest's)
        RecyclerView methods = tabs.getMethodPage().findViewById(R.id.methodtab_list);
        assertEquals(2, methods.getAdapter().getItemCount());
        assertEquals("0人完成了练习", text(GroupServer.row(methods, 0), R.id.methodtab_finish));
        assertTitles(methods, "画一条自己的遗忘曲线", "找出最容易忘的内容");
        // 笔记: 1011 has none
        assertEquals(player.getString(R.string.note) + " 0", text(tabs.getLearn(), R.id.audio_player_note_title));

        // the next section: its one method, and the note written on it
        Host.api("POST", "notes", token, "{\"title\":\"四个番茄\",\"content\":\"内容\",\"privacy\":0,\"snid\":\"1012\",\"status\":1}");
        player.findViewById(R.id.audio_player_iv_next).performClick();
        Host.idle(Duration.ofSeconds(1));
        assertEquals(1, methods.getAdapter().getItemCount());
        assertTitles(methods, "完成四个番茄");
        ((TabLayout) player.findViewById(R.id.audio_player_tab)).getTabAt(1).select();
        assertEquals(1, ((ViewPager) tabs.findViewById(R.id.tab_page_view_page)).getCurrentItem());
        assertEquals(1, ((RecyclerView) tabs.getLearn().findViewById(R.id.audio_player_note_riv)).getAdapter().getItemCount());
        assertEquals(player.getString(R.string.note) + " 1", text(tabs.getLearn(), R.id.audio_player_note_title));
        // write note opens the editor only for a bought course; this free course is not yet claimed
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tabs.getLearn().findViewById(R.id.audio_player_write_note).performClick();
        assertEquals(player.getString(R.string.you_have_not_bought_the_course_yet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /* ---------------- helpers ---------------- */

    /** Each row's title, which shows once its part's logo has come from the image host. */
    private static void assertTitles(RecyclerView methods, String... titles) {
        for (int i = 0; i < titles.length; i++) {
            int row = i;
            Host.await(() -> titles[row].equals(text(GroupServer.row(methods, row), R.id.methodtab_title).trim()));
            assertEquals(titles[i], text(GroupServer.row(methods, i), R.id.methodtab_title).trim());
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
