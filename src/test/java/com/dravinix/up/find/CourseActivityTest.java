package com.dravinix.up.find;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest {

    /** B8: on an owned course's full page the user likes the course, writes a comment, sees it among the hot comments, likes it, and cannot report it. */
    @Test
    public void likesAndCommentsOnACourse() {
        Host.server();
        Activity shopPage = PurchasePopupWindowTest.openShopCourse(R.id.study_course_frist);
        PurchasePopupWindowTest.confirm(shopPage);
        // nothing in the app starts this page; it is opened with the shop item, as its "findCourse" extra says
        Intent intent = new Intent(shopPage, CourseActivity.class).putExtra("findCourse", ((CourseActivityV1) shopPage).getCourseItem());
        Activity course = Host.start(intent);
        Host.idle(Duration.ofSeconds(1));
        assertEquals("12人推荐", text(course, R.id.course_tv_commend_people_count));
        course.findViewById(R.id.course_rl_commend).performClick();
        Host.idle(Duration.ofSeconds(1));
        assertEquals("13人推荐", text(course, R.id.course_tv_commend_people_count));

        course.findViewById(R.id.course_tv_write_message).performClick();
        Activity write = Host.next();
        assertEquals(MessageWriteActivity.class, write.getClass());
        ((TextView) write.findViewById(R.id.message_write_et_input)).setText("讲得很清楚");
        write.findViewById(R.id.message_write_tv_commit).performClick();
        Host.idle(Duration.ofSeconds(1));
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        assertTrue(write.isFinishing());

        Activity again = Host.start(intent);
        Host.idle(Duration.ofSeconds(1));
        assertEquals("13人推荐", text(again, R.id.course_tv_commend_people_count));
        RecyclerView comments = again.findViewById(R.id.course_recycler_view_message);
        assertEquals(1, comments.getAdapter().getItemCount());
        View row = comments.getChildAt(0);
        assertEquals("讲得很清楚", ((TextView) row.findViewById(R.id.item_course_message_tv_comment)).getText().toString());
        row.performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.report_comment_tv_recommend).performClick();
        Host.idle(Duration.ofSeconds(1));
        assertEquals("1", ((TextView) comments.getChildAt(0).findViewById(R.id.item_course_message_tv_commend)).getText().toString());
        comments.getChildAt(0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.report_comment_tv_report).performClick();
        assertEquals("不能举报自己", ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
