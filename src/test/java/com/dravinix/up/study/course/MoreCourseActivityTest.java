package com.dravinix.up.study.course;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.find.CourseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreCourseActivityTest {

    /** "more" on the Study tab opens the course store, which lists the shop's courses with their prices; a row opens its course page. */
    @Test
    public void listsTheStoreAndOpensACourse() {
        Host.server();
        Activity main = Host.logIn("13800138000", "up123456");
        Host.idle(Duration.ofSeconds(2));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.study_course_more).performClick();
        Activity store = Host.next();
        Host.idle(Duration.ofSeconds(1));
        RecyclerView list = store.findViewById(R.id.find_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("时间管理进阶", text(list, 1, R.id.item_find_course_tv_title));
        assertEquals("68元", text(list, 1, R.id.item_find_course_tv_price));
        // frames at a screen's pace: the course page lays itself out again on every frame (its global-layout listener)
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        list.getChildAt(1).performClick();
        Activity course = Host.next();
        assertEquals(CourseActivity.class, course.getClass());
        assertEquals("时间管理进阶", ((TextView) course.findViewById(R.id.course_tv_title)).getText().toString());
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
