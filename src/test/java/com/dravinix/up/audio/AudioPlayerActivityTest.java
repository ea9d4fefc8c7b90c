/*
 * Runs one long test through the full player opened on the first course slot, row 0, with every
 * source 60 s long. Each control is tapped, then the looper is idled so posted work and session
 * commands run. Results are read from the media controller's playback state, the player's
 * position, the saved CURRENT_AUDIO preference, the latest toast and the latest popup window. The
 * steps share one player and build on each other, so their order matters: the next/previous checks
 * assume playback starts on section 1011.
 */
package com.dravinix.up.audio;

import android.app.Activity;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.utils.model.SPUtil;
import com.dravinix.up.common.views.SharePopupWindow;
import com.dravinix.up.group.GroupServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.dravinix.up.audio.MediaSessionHost.openPlayer;
import static com.dravinix.up.audio.MediaSessionHost.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionHost.class, MediaSessionHost.Controller.class})
public class AudioPlayerActivityTest {

    /** The full player's controls: play/pause, +15 s, seek, next/previous, the playlist, share. */
    @Test
    public void fullPlayerControls() {
        AudioPlayerActivity player = openPlayer(R.id.study_course_frist, 0, 60000);

        player.findViewById(R.id.audio_player_iv_play).performClick();
        Host.idle(Duration.ofMillis(200));
        // openPlayer leaves the section playing, so the first tap pauses, and the button's
        // selected flag drops with it.
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state(player));
        assertFalse(player.findViewById(R.id.audio_player_iv_play).isSelected());
        player.findViewById(R.id.audio_player_iv_play).performClick();
        Host.idle(Duration.ofMillis(200));
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(player));

        long before = UpExoPlayer.getInstance(player).getCurrentPosition();
        player.findViewById(R.id.audio_player_iv_forward).performClick();
        Host.idle(Duration.ofMillis(200));
        // The 60 s length keeps the +15 s skip from being clamped at the end, so the position must
        // move by at least 15000 ms.
        assertTrue(UpExoPlayer.getInstance(player).getCurrentPosition() >= before + 15000);

        SeekBar seekBar = player.findViewById(R.id.audio_player_seek_bar);
        // setProgress alone does not seek. The seek happens when tracking stops, so the listener's
        // onStopTrackingTouch is called by hand.
        seekBar.setProgress(1000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        Host.idle(Duration.ofMillis(200));
        // Only an upper bound is checked, which leaves room for time played during the idle after
        // the seek.
        assertTrue(UpExoPlayer.getInstance(player).getCurrentPosition() < 2000);

        player.findViewById(R.id.audio_player_iv_next).performClick();
        Host.idle(Duration.ofMillis(500));
        assertEquals("1012", SPUtil.getString("CURRENT_AUDIO", ""));
        assertEquals("保持专注", text(player, R.id.audio_player_tv_chapter));
        player.findViewById(R.id.audio_player_iv_last).performClick();
        Host.idle(Duration.ofMillis(500));
        assertEquals("1011", SPUtil.getString("CURRENT_AUDIO", ""));
        // Back on the first section, a further previous tap leaves the section unchanged and shows
        // the "is start" toast instead.
        player.findViewById(R.id.audio_player_iv_last).performClick();
        Host.idle(Duration.ofMillis(500));
        assertEquals(player.getString(R.string.audio_player_is_start), ShadowToast.getTextOfLatestToast());

        // the playlist: the third row plays the third section
        player.findViewById(R.id.audio_player_iv_list).performClick();
        Host.idle(Duration.ofMillis(500));
        RecyclerView list = latestPopup().getContentView().findViewById(R.id.popup_list_rv);
        // The playlist lists the course's three sections, so row 2 is the last one, 1013.
        assertEquals(3, list.getAdapter().getItemCount());
        GroupServer.row(list, 2).performClick();
        Host.idle(Duration.ofMillis(500));
        assertEquals("1013", SPUtil.getString("CURRENT_AUDIO", ""));

        // more -> share
        player.findViewById(R.id.audio_player_iv_more).performClick();
        // The share entry sits in the "more" popup. After tapping it, the latest popup is the
        // share window, not the "more" one.
        latestPopup().getContentView().findViewById(R.id.popup_player_share).performClick();
        Host.idle(Duration.ofMillis(500));
        assertTrue(latestPopup() instanceof SharePopupWindow);
    }

    /* ---------------- helpers ---------------- */

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Robolectric records the last PopupWindow shown in the application, and that is how the
    // activity's popups are reached here.
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
