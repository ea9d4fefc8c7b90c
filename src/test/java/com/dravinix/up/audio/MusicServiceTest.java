package com.dravinix.up.audio;

import android.app.Activity;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.query.AudioMemoryQueryUtil;
import com.dravinix.up.common.query.AudioStudyRecordQueryUtil;
import com.dravinix.up.common.utils.model.SPUtil;
import com.dravinix.up.common.views.SharePopupWindow;
import com.dravinix.up.find.CourseActivityV1;
import com.dravinix.up.greendao.entity.AudioMemory;
import com.dravinix.up.greendao.entity.AudioStudyRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionHost.class, MediaSessionHost.Controller.class})
public class MusicServiceTest {

    /**
     * C1: a section tapped on the course page plays through MusicService from where it was left, its
     * listening is kept for sync, and at its end the next section plays.
     */
    @Test
    public void playsASectionFromTheCoursePage() {
        Host.server();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity main = Host.logIn("13800138000", "up123456");
        memory("1012", 1, 2);   // left half-way
        memory("1013", 2, 2);   // heard to the end
        Activity course = openCourse(main, 0);
        tapRow(course, 0);
        AudioPlayerActivity player = (AudioPlayerActivity) Host.next();
        Host.idle(Duration.ofMillis(500));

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
        assertTrue(UpExoPlayer.getInstance(player).getCurrentPosition() < 500);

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

    private static Activity openCourse(Activity main, int slot) {
        Host.idle(Duration.ofSeconds(1));
        int[] slots = {R.id.study_course_frist, R.id.study_course_second, R.id.study_course_third};
        main.findViewById(slots[slot]).performClick();
        Activity course = Host.next();
        RecyclerView rv = course.findViewById(R.id.course_v1_rv);
        for (int i = 0; i < 40 && (rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0); i++) {
            Host.idle(Duration.ofMillis(250));   // the sections come from the server
        }
        return course;
    }

    private static void tapRow(Activity course, int row) {
        RecyclerView rv = course.findViewById(R.id.course_v1_rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        rv.getChildAt(row).performClick();
        Host.idle(Duration.ofMillis(500));
    }

    private static int state(Activity activity) {
        return MediaControllerCompat.getMediaController(activity).getPlaybackState().getState();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
