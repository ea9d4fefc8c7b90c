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
public class PlayerMorePopupTest {

    /**
     * An unbought course plays only its free trial sections (the server signs no other audio for the
     * listener), and nothing of it can be downloaded.
     */
    @Test
    public void unboughtCoursePlaysOnlyItsTrialAndDownloadsNothing() throws Exception {
        String api = Host.server().baseUrl();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity main = Host.logIn("13800138000", "up123456");
        Activity course = openCourse(main, 1); // 时间管理进阶: 68元, one trial section
        tapRow(course, 1);
        assertEquals("您还未购买该课程", ShadowToast.getTextOfLatestToast());
        assertNull(MediaControllerCompat.getMediaController(course).getMetadata());

        tapRow(course, 0);
        AudioPlayerActivity player = (AudioPlayerActivity) Host.next();
        Host.idle(Duration.ofMillis(500));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(player));
        assertEquals("做计划", text(player, R.id.audio_player_tv_chapter));

        player.findViewById(R.id.audio_player_iv_more).performClick();
        latestPopup().getContentView().findViewById(R.id.popup_player_download).performClick();
        Host.idle(Duration.ofSeconds(1));
        assertEquals(player.getString(R.string.you_have_not_bought_the_course_yet), ShadowToast.getTextOfLatestToast());
        assertNull(com.dravinix.up.common.query.DownloadInfoQueryUtil.getDownloadInfo("1021"));

        String token = com.dravinix.up.greendao.GreenDaoUtil.getUser().getToken();
        assertTrue(get(api + "media/private-url?path=/audio/102/1021.wav&expires=60", token).contains("\"status\":200"));
        assertTrue(get(api + "media/private-url?path=/audio/102/1022.wav&expires=60", token).contains("您还未购买该课程"));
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

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String get(String url, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("access-token", token);
        try (InputStream in = c.getInputStream()) {
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
