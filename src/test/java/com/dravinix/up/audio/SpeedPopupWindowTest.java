/*
 * Checks that each row of the player's speed popup stores its position in SPUtil and that
 * reopening the popup ticks only that row. For each row in turn, the test opens the popup, taps
 * the row, reads the stored position and dismisses the popup. It then opens the popup again and
 * checks all four ticks. The player is opened on the first course's first section with a 60000 ms
 * length.
 */
package com.dravinix.up.audio;

import android.view.View;
import android.widget.PopupWindow;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.utils.model.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static com.dravinix.up.audio.MediaSessionHost.openPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionHost.class, MediaSessionHost.Controller.class})
public class SpeedPopupWindowTest {

    /** The speed popup's rows give 0.7, 1.0, 1.25 and 1.5; the choice is kept and ticked when the popup opens again. */
    @Test
    public void speedSteps() {
        AudioPlayerActivity player = openPlayer(R.id.study_course_frist, 0, 60000);
        // The arrays are ordered so that index i is the position stored: the layout's "four" row
        // and tick are position 0, and the "frist" ones are position 3.
        int[] rows = {R.id.popup_speed_four_rl, R.id.popup_speed_third_rl, R.id.popup_speed_second_rl, R.id.popup_speed_frist_rl};
        int[] ticks = {R.id.popup_speed_iv_four, R.id.popup_speed_iv_third, R.id.popup_speed_iv_second, R.id.popup_speed_iv_frist};
        for (int i = 0; i < rows.length; i++) {
            player.findViewById(R.id.audio_player_iv_speed).performClick();
            // A short idle after the click, so the popup is shown before latestPopup is read.
            Host.idle(Duration.ofMillis(100));
            PopupWindow popup = latestPopup();
            popup.getContentView().findViewById(rows[i]).performClick();
            assertEquals(i, SPUtil.readSpeedPosition());
            popup.dismiss();
            player.findViewById(R.id.audio_player_iv_speed).performClick();
            Host.idle(Duration.ofMillis(100));
            // The reopened popup must be a new instance, so its ticks come from the stored
            // position and not from the old popup's views.
            assertTrue(latestPopup() != popup);
            View content = latestPopup().getContentView();
            for (int j = 0; j < ticks.length; j++) {
                // Exactly one tick may be visible; for i = 2 only ticks[2] is visible, and the
                // message names the speed and tick that failed.
                assertEquals("speed " + i + " tick " + j, i == j, content.findViewById(ticks[j]).getVisibility() == View.VISIBLE);
            }
            latestPopup().dismiss();
            // Lets the dismissal settle before the next round opens the popup again.
            Host.idle(Duration.ofMillis(100));
        }
    }

    /* ---------------- helpers ---------------- */

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
