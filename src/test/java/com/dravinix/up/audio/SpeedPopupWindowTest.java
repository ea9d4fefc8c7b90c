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
public class SpeedPopupWindowTest {

    /** The speed popup's rows give 0.7, 1.0, 1.25 and 1.5; the choice is kept and ticked when the popup opens again. */
    @Test
    public void speedSteps() {
        AudioPlayerActivity player = openPlayer(0, 0, 60000);
        int[] rows = {R.id.popup_speed_four_rl, R.id.popup_speed_third_rl, R.id.popup_speed_second_rl, R.id.popup_speed_frist_rl};
        int[] ticks = {R.id.popup_speed_iv_four, R.id.popup_speed_iv_third, R.id.popup_speed_iv_second, R.id.popup_speed_iv_frist};
        for (int i = 0; i < rows.length; i++) {
            player.findViewById(R.id.audio_player_iv_speed).performClick();
            Host.idle(Duration.ofMillis(100));
            PopupWindow popup = latestPopup();
            popup.getContentView().findViewById(rows[i]).performClick();
            assertEquals(i, SPUtil.readSpeedPosition());
            popup.dismiss();
            player.findViewById(R.id.audio_player_iv_speed).performClick();
            Host.idle(Duration.ofMillis(100));
            assertTrue(latestPopup() != popup);
            View content = latestPopup().getContentView();
            for (int j = 0; j < ticks.length; j++) {
                assertEquals("speed " + i + " tick " + j, i == j, content.findViewById(ticks[j]).getVisibility() == View.VISIBLE);
            }
            latestPopup().dismiss();
            Host.idle(Duration.ofMillis(100));
        }
    }

    /* ---------------- helpers ---------------- */

    /** Logs in, opens the course of the study page's slot, taps its section row and returns the player it opens. */
    private static AudioPlayerActivity openPlayer(int courseSlot, int row, int mediaMillis) {
        Host.server();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(mediaMillis, 0));
        Activity main = Host.logIn("13800138000", "up123456");
        Activity course = openCourse(main, courseSlot);
        tapRow(course, row);
        AudioPlayerActivity player = (AudioPlayerActivity) Host.next();
        Host.idle(Duration.ofMillis(500));
        return player;
    }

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

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
