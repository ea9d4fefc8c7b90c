/*
 * Seeds the server through its API with a free course order, two section progress records and a
 * note. It then logs in so the app brings them down. From the My tab it checks the own statistics
 * page, then the recent-learning list opened from it and the detail screen of its first course.
 */
package com.dravinix.up.my;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravinix.up.Host;
import com.dravinix.up.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.dravinix.up.my.MyFragmentTest.click;
import static com.dravinix.up.my.MyFragmentTest.clickView;
import static com.dravinix.up.my.MyFragmentTest.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PersonalPageActivityTest {

    /**
     * Learning statistics of one's own page: sections learned lately, the courses with their
     * finished sections, and the notes, all as the login brought them down.
     */
    @Test
    public void ownPageShowsLearningStatistics() throws Exception {
        Host.server();
        String token = MyFragmentTest.token("13800138000", "up123456");
        Host.api("POST", "orders/free", token, "{\"scid\":\"201\"}");
        // end_at values are in seconds, so the two records below end one minute apart.
        long now = System.currentTimeMillis() / 1000;
        // Section 1011 is finished (progress 100) and ended earlier; 1012 is half done and ended
        // now.
        Host.api("POST", "sync/section-memory", token, "{\"value\":{"
                + "\"m1\":{\"cid\":\"101\",\"snid\":\"1011\",\"progress\":100,\"end_at\":" + (now - 60) + "},"
                + "\"m2\":{\"cid\":\"101\",\"snid\":\"1012\",\"progress\":50,\"end_at\":" + now + "}}}");
        Host.api("POST", "notes", token, "{\"title\":\"记忆曲线\",\"content\":\"间隔复习\",\"snid\":\"1011\",\"privacy\":0}");

        Activity main = MyFragmentTest.openMyTab("13800138000", "up123456");
        Activity page = click(main, R.id.mine_item_statistics);
        assertEquals("小林", text(page, R.id.personal_tv_name));
        // On one's own page the edit button shows and the shield title is hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.personal_iv_edit).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.personal_title_shield).getVisibility());
        RecyclerView learning = page.findViewById(R.id.personal_rv_learning);
        // Both records are listed. 1012, which ended last, comes first, so its title 保持专注 leads.
        assertEquals(2, learning.getAdapter().getItemCount());
        assertEquals("保持专注", text(learning.getChildAt(0), R.id.personal_learn_name));
        RecyclerView courses = page.findViewById(R.id.personal_rv_course);
        assertEquals("学习方法入门", text(courses.getChildAt(0), R.id.personal_course_name));
        RecyclerView notes = page.findViewById(R.id.personal_rv_note);
        assertEquals("记忆曲线", text(notes.getChildAt(0), R.id.note_item_title));

        Activity recent = click(page, R.id.personal_tv_more);
        RecyclerView recentList = recent.findViewById(R.id.recent_learned_rv);
        // Row 1 of the recent list is the earlier record, section 1011.
        assertEquals("记忆的规律", text(recentList.getChildAt(1), R.id.recent_learned_title));
        assertEquals("学习方法入门", text(recentList.getChildAt(1), R.id.recent_learned_course));

        Activity details = clickView(page, courses.getChildAt(0));
        // One of three sections is finished: 1011 at 100 counts, while 1012 at 50 does not.
        assertEquals("1/3", text(details, R.id.course_datails_number));
        RecyclerView chapters = details.findViewById(R.id.course_datails_item);
        assertEquals("已学完", text(chapters.getChildAt(0), R.id.course_datails_finish));
        // The half-done section shows its progress instead of the finished label.
        assertEquals("50%", text(chapters.getChildAt(1), R.id.course_datails_process));
    }

    @After
    public void settle() {
        Host.idle(Duration.ofSeconds(1));
    }
}
