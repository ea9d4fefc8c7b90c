/*
 * Drives the daily-audio strip on the logged-in main screen and then the daily-audio list page,
 * checking which track each play button or tapped row loads into the activity's
 * MediaControllerCompat. It also checks that each tapped item opens an AudioPlayerActivity that
 * reaches the playing state. The MediaSessionHost shadows named in @Config take the place of the
 * media session classes. Host.await polls a condition before each assertion that depends on
 * playback having been set up.
 */
package com.dravinix.up.study.daily_audio;

import android.app.Activity;
import android.view.View;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.audio.AudioPlayerActivity;
import com.dravinix.up.audio.model.AudioProvide;

import org.junit.Test;
import org.robolectric.annotation.Config;
import com.dravinix.up.audio.MediaSessionHost;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionHost.class, MediaSessionHost.Controller.class})
public class DailyAudioActivityTest {

    /** The Study tab's daily-audio strip plays them all and opens one in the player; its list page numbers the issues, plays one and opens the player. */
    @Test
    public void listsAndPlaysDailyAudio() {
        Host.server();
        // Every data source reports a 2000 ms duration and no preparation delay, which is why the
        // player's total time reads "00:02".
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity main = Host.logIn("13800138000", "up123456");
        Host.idle(Duration.ofSeconds(2));
        // Drops the activities the login asked to start, so the started-activity queue holds only
        // those requested by the clicks below.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.study_daily_audio_play_all).performClick();
        // The metadata stays null until play-all has loaded a track, so the test waits for it
        // before reading it.
        Host.await(() -> MediaControllerCompat.getMediaController(main).getMetadata() != null);
        assertEquals(3, AudioProvide.getAudioProvide().getMediaMetadataList().size());
        // Play-all starts with "803", the same track the list page's own play-all is expected to
        // load below.
        assertEquals("803", MediaControllerCompat.getMediaController(main).getMetadata().getDescription().getMediaId());
        main.findViewById(R.id.study_daily_audio_frist_item).performClick();
        assertShowsPlaying(Host.next(), "提问的力量");

        main.findViewById(R.id.study_daily_audio_check).performClick();
        Activity daily = Host.next();
        Host.idle(Duration.ofSeconds(1));
        assertEquals("已更新3期", ((TextView) daily.findViewById(R.id.daily_audio_number)).getText().toString());
        RecyclerView list = daily.findViewById(R.id.daily_audio_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // Without a measure and layout the RecyclerView creates no child views, and getChildAt
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertEquals("第3期", ((TextView) list.getChildAt(0).findViewById(R.id.daily_audio_item_number)).getText().toString());
        assertEquals("睡前回顾", ((TextView) list.getChildAt(1).findViewById(R.id.daily_audio_item_title)).getText().toString());

        list.getChildAt(1).performClick();
        // Waits for the controller to switch to the tapped row's track before checking the player
        // it opened.
        Host.await(() -> "802".equals(mediaId(daily)));
        assertShowsPlaying(Host.next(), "睡前回顾");

        daily.findViewById(R.id.daily_audio_play_all).performClick();
        Host.await(() -> "803".equals(mediaId(daily)));
        assertEquals("803", MediaControllerCompat.getMediaController(daily).getMetadata().getDescription().getMediaId());
    }

    /** The full player shows the daily audio (title, times) and plays it. */
    private static void assertShowsPlaying(Activity player, String title) {
        assertTrue(player instanceof AudioPlayerActivity);
        Host.await(() -> player.findViewById(R.id.audio_player_iv_play).isSelected());
        assertEquals(title, ((TextView) player.findViewById(R.id.audio_player_tv_chapter)).getText().toString());
        assertEquals("00:02", ((TextView) player.findViewById(R.id.audio_player_all_time)).getText().toString());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, MediaSessionHost.state(player));
    }

    // Returns null instead of throwing while no controller or metadata is attached yet, so await
    // conditions can poll from the very start.
    private static String mediaId(Activity a) {
        MediaControllerCompat c = MediaControllerCompat.getMediaController(a);
        return c == null || c.getMetadata() == null ? null : c.getMetadata().getDescription().getMediaId();
    }
}
