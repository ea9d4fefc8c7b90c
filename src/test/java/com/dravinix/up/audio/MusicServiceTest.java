package com.dravinix.up.audio;

import android.app.Activity;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.query.AudioMemoryQueryUtil;
import com.dravinix.up.common.query.AudioStudyRecordQueryUtil;
import com.dravinix.up.common.utils.model.SPUtil;
import com.dravinix.up.greendao.entity.AudioMemory;
import com.dravinix.up.greendao.entity.AudioStudyRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static com.dravinix.up.audio.MediaSessionHost.openCourse;
import static com.dravinix.up.audio.MediaSessionHost.play;
import static com.dravinix.up.audio.MediaSessionHost.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionHost.class, MediaSessionHost.Controller.class})
public class MusicServiceTest {

    /**
     * A section tapped on the course page plays through MusicService from where it was left, its
     * listening is kept for sync, and at its end the next section plays.
     */
    @Test
    public void playsASectionFromTheCoursePage() {
        Host.server();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity main = Host.logIn("13800138000", "up123456");
        memory("1012", 1, 2);   // left half-way
        memory("1013", 2, 2);   // heard to the end
        AudioPlayerActivity player = play(openCourse(main, R.id.study_course_frist), 0);

        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(player));
        assertEquals("记忆的规律", text(player, R.id.audio_player_tv_chapter));
        assertEquals("1011", SPUtil.getString("CURRENT_AUDIO", ""));
        AudioMemory memory = AudioMemoryQueryUtil.getAudioMemory("1011");
        assertEquals(1, memory.getStatus());
        assertEquals(1, memory.getSync());
        assertEquals("101", memory.getCid());

        // 1011 ends: it is finished, and 1012 goes on from its second 1
        Host.idle(Duration.ofMillis(1600));
        assertEquals(2, AudioMemoryQueryUtil.getAudioMemory("1011").getStatus());
        assertEquals(0, AudioMemoryQueryUtil.getAudioMemory("1011").getProgress());
        assertEquals("1012", SPUtil.getString("CURRENT_AUDIO", ""));
        assertEquals("保持专注", text(player, R.id.audio_player_tv_chapter));
        long at = UpExoPlayer.getInstance(player).getCurrentPosition();
        assertTrue("1012 resumed at " + at, at >= 1000 && at < 2000); // from its saved second, before its end
        // 1012 ends after its last second; 1013, heard to the end before, starts again from 0
        Host.idle(Duration.ofMillis(1200));
        assertEquals("1013", SPUtil.getString("CURRENT_AUDIO", ""));
        // not from its saved end (2000): at most the 1200 ms just let pass
        assertTrue(UpExoPlayer.getInstance(player).getCurrentPosition() < 1200);

        boolean recorded = false;
        for (AudioStudyRecord r : AudioStudyRecordQueryUtil.loadAllAudioStudyRecord()) {
            recorded |= "1011".equals(r.getSnid()) && r.getBegin_action() == 7 && r.getEnd_action() == 6;
        }
        assertTrue("listening to 1011 from the tap to its end is recorded", recorded);
    }

    private static void memory(String snid, int progress, int allTime) {
        AudioMemory m = new AudioMemory();
        m.setSnid(snid);
        m.setCid("101");
        m.setProgress(progress);
        m.setAll_time(allTime);
        m.setStatus(1);
        AudioMemoryQueryUtil.insertAudioMemory(m);
    }

    /* ---------------- helpers ---------------- */

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
