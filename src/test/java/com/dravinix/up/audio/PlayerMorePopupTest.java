/*
 * Checks, with MediaSessionHost and its Controller installed as shadows, that a course the user
 * has not bought only plays its free trial section and cannot be downloaded. The test starts the
 * server, fixes every media length at 60000 ms and logs in. It then opens the course and checks a
 * refused tap on a paid row, playback of the trial row, and a refused download from the player's
 * "more" popup. Last, it asks the server directly to sign both audio paths. The two helpers read a
 * view's text and fetch the popup most recently shown.
 */
package com.dravinix.up.audio;

import android.app.Activity;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.dravinix.up.audio.MediaSessionHost.openCourse;
import static com.dravinix.up.audio.MediaSessionHost.play;
import static com.dravinix.up.audio.MediaSessionHost.state;
import static com.dravinix.up.audio.MediaSessionHost.tapRow;
import static org.junit.Assert.assertEquals;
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
        Host.server();
        // Every data source the shadow media player opens reports a 60000 ms length and no
        // preparation delay, so a section is ready to play as soon as it is set.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity main = Host.logIn("13800138000", "up123456");
        Activity course = openCourse(main, R.id.study_course_second); // 时间管理进阶: 68元, one trial section
        // Row 1 is the second section, outside the trial; the tap must be refused with a toast and
        // must leave the media session without metadata, meaning nothing was loaded.
        tapRow(course, 1);
        assertEquals("您还未购买该课程", ShadowToast.getTextOfLatestToast());
        assertNull(MediaControllerCompat.getMediaController(course).getMetadata());

        // Row 0 is the trial section, so it opens the player and starts playing.
        AudioPlayerActivity player = play(course, 0);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(player));
        assertEquals("做计划", text(player, R.id.audio_player_tv_chapter));

        player.findViewById(R.id.audio_player_iv_more).performClick();
        latestPopup().getContentView().findViewById(R.id.popup_player_download).performClick();
        // Gives the download click a second so its refusal toast has been posted before it is
        // read.
        Host.idle(Duration.ofSeconds(1));
        assertEquals(player.getString(R.string.you_have_not_bought_the_course_yet), ShadowToast.getTextOfLatestToast());
        // No download record may exist for the trial section either, since nothing of an unbought
        // course is downloadable.
        assertNull(com.dravinix.up.common.query.DownloadInfoQueryUtil.getDownloadInfo("1021"));

        String token = com.dravinix.up.greendao.GreenDaoUtil.getUser().getToken();
        // The server is asked for signed links itself: the trial path gets a 200 status and the
        // next section's path gets the not-bought message, both matched as substrings of the JSON
        // text.
        assertTrue(Host.api("GET", "media/private-url?path=/audio/102/1021.wav&expires=60", token, null).toString().contains("\"status\":200"));
        assertTrue(Host.api("GET", "media/private-url?path=/audio/102/1022.wav&expires=60", token, null).toString().contains("您还未购买该课程"));
    }

    /* ---------------- helpers ---------------- */

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static PopupWindow latestPopup() {
        // Robolectric's shadow application keeps the latest popup shown anywhere in the app, so
        // this is the popup the last click opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
