package com.dravinix.up.study.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.find.CourseActivityV1;
import com.dravinix.up.main.MainActivity;
import com.dravinix.up.study.course.HomeSearchActivity;
import com.dravinix.up.study.course.MoreCourseActivity;
import com.dravinix.up.study.review.ReviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StudyFragmentTest {

    /** The Study tab shows the review count, the shop's newest courses, the daily audio and, once a course is owned, it among the recent courses. */
    @Test
    public void showsShopCoursesDailyAudioAndRecentCourses() {
        Host.server();
        Activity main = Host.logIn("13800138000", "up123456");
        Host.idle(Duration.ofSeconds(2));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertEquals("学习方法入门", text(main, R.id.study_course_frist_title));
        assertEquals("Time Management", text(main, R.id.study_course_second_hint));
        assertEquals(View.VISIBLE, main.findViewById(R.id.study_daily_audio).getVisibility());
        assertEquals("提问的力量", text(main, R.id.study_daily_audio_frist));

        // review opens the review page, or says all is reviewed when the count shown is 0
        main.findViewById(R.id.study_rv_review).performClick();
        if (text(main, R.id.study_tv_review_number).equals("0")) {
            assertEquals(main.getString(R.string.review_all_cards), ShadowToast.getTextOfLatestToast());
        } else {
            assertEquals(ReviewActivity.class.getName(), started());
        }
        main.findViewById(R.id.study_course_more).performClick();
        assertEquals(MoreCourseActivity.class.getName(), started());
        main.findViewById(R.id.home_page_course_item_search).performClick();
        assertEquals(HomeSearchActivity.class.getName(), started());

        // the free course, claimed from its page, becomes a recent course
        main.findViewById(R.id.study_course_frist).performClick();
        Activity course = Host.next();
        assertEquals(CourseActivityV1.class, course.getClass());
        course.findViewById(R.id.course_v1_buy_price).performClick();
        Host.idle(Duration.ZERO);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_purchase_tv_confirm).performClick();
        Host.idle(Duration.ofSeconds(2));
        // back on the Study tab (the main screen shown again)
        Activity again = Host.start(new Intent(main, MainActivity.class));
        Host.idle(Duration.ofSeconds(1));
        RecyclerView recent = again.findViewById(R.id.study_recycler_view);
        assertEquals("学习方法入门", ((TextView) recent.getChildAt(0).findViewById(R.id.item_studying_tv_course_name)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.default_tv_view).getVisibility());
    }

    /** The activity the app asked to start, without starting it. */
    private static String started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
