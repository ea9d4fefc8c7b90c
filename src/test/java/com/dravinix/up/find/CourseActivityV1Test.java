package com.dravinix.up.find;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.audio.AudioPlayerActivity;
import com.dravinix.up.audio.model.AudioProvide;
import com.dravinix.up.group.GroupServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseActivityV1Test {

    /** An unbought course page lists its sections from the server with the buy bar; the trial rows play, the rest are locked; share and the refund note open. */
    @Test
    public void showsSectionsWithTheTrialLimit() {
        Host.server();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity course = PurchasePopupWindowTest.openShopCourse(R.id.study_course_second);
        assertEquals(View.VISIBLE, course.findViewById(R.id.course_v1_buy_rl).getVisibility());
        RecyclerView sections = course.findViewById(R.id.course_v1_rv);
        assertEquals(3, sections.getAdapter().getItemCount());

        // probation_count is 1: the second row is locked
        GroupServer.row(sections, 1).performClick();
        assertEquals("您还未购买该课程", ShadowToast.getTextOfLatestToast());
        // the first row plays, in a playlist of the trial rows only, and opens the player
        GroupServer.row(sections, 0).performClick();
        Host.idle(Duration.ofSeconds(1));
        assertEquals(1, AudioProvide.getAudioProvide().getFindSectionBeanList().size());
        assertEquals(AudioPlayerActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        course.findViewById(R.id.course_v1_share).performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        course.findViewById(R.id.course_v1_buy_hint).performClick();
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
