package com.dravinix.up.find;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.group.GroupServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageAllActivityTest {

    /**
     * On an owned course's page the user likes the course, writes a comment, opens all comments from the hot
     * list, likes and reports another's comment, and is refused reporting their own (no delete on this screen).
     */
    @Test
    public void likesACourseAndWorksItsComments() {
        Host.server();
        GroupServer.Person other = GroupServer.register(Host.server(), "13900000081");
        for (int i = 1; i <= 4; i++) {
            other.call("POST", "courses/comments", "{\"entity_id\":\"101\",\"comment\":\"第" + i + "条\"}");
        }
        Activity course = openFromStore(0);
        // the free claim, on this page
        course.findViewById(R.id.course_tv_buy).performClick();
        Host.idle(Duration.ZERO);
        sheet(R.id.popup_purchase_tv_confirm).performClick();
        Host.idle(Duration.ofSeconds(2));
        assertEquals("12人推荐", text(course, R.id.course_tv_commend_people_count));
        course.findViewById(R.id.course_rl_commend).performClick();
        Host.await(() -> !"12人推荐".equals(text(course, R.id.course_tv_commend_people_count)));
        assertEquals("13人推荐", text(course, R.id.course_tv_commend_people_count));

        course.findViewById(R.id.course_tv_write_message).performClick();
        Activity write = next();
        ((TextView) write.findViewById(R.id.message_write_et_input)).setText("讲得很清楚");
        write.findViewById(R.id.message_write_tv_commit).performClick();
        Host.await(write::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        assertTrue(write.isFinishing());

        // the hot list shows 3 of the 4 comments it had; its footer opens all of them, the new one first
        RecyclerView hot = course.findViewById(R.id.course_recycler_view_message);
        assertEquals(3, ((BaseQuickAdapter<?, ?>) hot.getAdapter()).getData().size());
        footer(hot).performClick();
        Activity all = next();
        assertEquals(MessageAllActivity.class, all.getClass());
        RecyclerView list = all.findViewById(R.id.message_all_recycler_view);
        Host.await(() -> list.getAdapter().getItemCount() > 1);
        assertEquals(5, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        assertEquals("讲得很清楚", rowText(list, 0, R.id.item_course_message_tv_comment));
        assertEquals("第4条", rowText(list, 1, R.id.item_course_message_tv_comment));

        GroupServer.row(list, 1).performClick();
        sheet(R.id.report_comment_tv_recommend).performClick();
        Host.await(() -> "1".equals(rowText(list, 1, R.id.item_course_message_tv_commend)));
        assertEquals("1", rowText(list, 1, R.id.item_course_message_tv_commend));

        GroupServer.row(list, 1).performClick();
        sheet(R.id.report_comment_tv_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.dialog_report_tv_ad_spam).performClick();
        report.findViewById(R.id.dialog_report_tv_commit).performClick();
        Host.await(() -> !report.isShowing());
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

        GroupServer.row(list, 0).performClick();
        TextView ownEntry = (TextView) sheet(R.id.report_comment_tv_report);
        assertFalse("删除".contentEquals(ownEntry.getText()));
        ownEntry.performClick();
        assertEquals("不能举报自己", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A course not owned: liking then unliking it moves the count up and back, writing is refused; in the full
     * list a row's thumb likes and unlikes, the sheet will not like a liked comment again, a blank comment is refused.
     */
    @Test
    public void likeTogglesAndCommentRules() {
        Host.server();
        GroupServer.Person other = GroupServer.register(Host.server(), "13900000082");
        for (int i = 1; i <= 4; i++) {
            other.call("POST", "courses/comments", "{\"entity_id\":\"102\",\"comment\":\"第" + i + "条\"}");
        }
        Activity course = openFromStore(1);
        String likes = text(course, R.id.course_tv_commend_people_count);
        course.findViewById(R.id.course_rl_commend).performClick();
        Host.await(() -> !likes.equals(text(course, R.id.course_tv_commend_people_count)));
        assertFalse(likes.equals(text(course, R.id.course_tv_commend_people_count)));
        course.findViewById(R.id.course_rl_commend).performClick();
        Host.await(() -> likes.equals(text(course, R.id.course_tv_commend_people_count)));
        assertEquals(likes, text(course, R.id.course_tv_commend_people_count));
        course.findViewById(R.id.course_tv_write_message).performClick();
        assertEquals("购买课程后才能评论", ShadowToast.getTextOfLatestToast());

        footer((RecyclerView) course.findViewById(R.id.course_recycler_view_message)).performClick();
        Activity all = next();
        RecyclerView list = all.findViewById(R.id.message_all_recycler_view);
        Host.await(() -> list.getAdapter().getItemCount() > 1);
        GroupServer.row(list, 0).findViewById(R.id.item_course_message_tv_commend).performClick();
        Host.await(() -> "1".equals(rowText(list, 0, R.id.item_course_message_tv_commend)));
        assertEquals("1", rowText(list, 0, R.id.item_course_message_tv_commend));
        GroupServer.row(list, 0).performClick();
        sheet(R.id.report_comment_tv_recommend).performClick();
        assertEquals("您已经赞过这条评论了", ShadowToast.getTextOfLatestToast());
        GroupServer.row(list, 0).findViewById(R.id.item_course_message_tv_commend).performClick();
        Host.await(() -> "0".equals(rowText(list, 0, R.id.item_course_message_tv_commend)));
        assertEquals("0", rowText(list, 0, R.id.item_course_message_tv_commend));

        all.findViewById(R.id.message_all_rl_write_message).performClick();
        Activity write = next();
        ((TextView) write.findViewById(R.id.message_write_et_input)).setText("   ");
        write.findViewById(R.id.message_write_tv_commit).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
    }

    /** Logs in and opens the course at this row of the course store (the Study tab's "more"). */
    private static Activity openFromStore(int row) {
        Activity main = Host.logIn("13800138000", "up123456");
        Host.idle(Duration.ofSeconds(2));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.study_course_more).performClick();
        RecyclerView store = next().findViewById(R.id.find_recycler_view);
        // frames at a screen's pace: this page lays itself out again on every frame (its global-layout listener)
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        GroupServer.row(store, row).performClick();
        Activity course = Host.next();
        assertEquals(CourseActivity.class, course.getClass());
        RecyclerView hot = course.findViewById(R.id.course_recycler_view_message);
        Host.await(() -> hot.getChildCount() > 0);
        return course;
    }

    /** The activity the app started next, once its screen is drawn and its first answers are in. */
    public static Activity next() {
        Activity a = Host.next();
        Host.idle(Duration.ofSeconds(1));
        return a;
    }

    /** The footer under the course page's hot comments (the page lays out every row: it scrolls as a whole). */
    private static View footer(RecyclerView hot) {
        return ((ViewGroup) hot.getChildAt(hot.getChildCount() - 1)).getChildAt(0);
    }

    /** A view of the newest popup (the comment sheet). */
    public static View sheet(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    public static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) GroupServer.row(list, position).findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
