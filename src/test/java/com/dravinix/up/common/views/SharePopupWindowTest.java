/*
 * Shares a course to WeChat from a page reached through the personal statistics screen. The demo
 * account first gets free course 201 and a section memory ending now, through the server's own
 * routes, so the learning list has a row to open. The test then logs in through the My tab, opens
 * statistics, the first learning row and its share popup, taps WeChat, and polls until the
 * LoginUtil popup closes. It passes only if that popup closed and no toast appeared.
 */
package com.dravinix.up.common.views;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.find.CourseActivityV1;
import com.dravinix.up.login.LoginUtil;
import com.dravinix.up.my.MyFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.dravinix.up.my.MyFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {

    /** A course is shared to WeChat from its page; the thumbnail is fetched from the image host first. */
    @Test
    public void sharesACourse() throws Exception {
        Host.server();
        String token = MyFragmentTest.token("13800138000", "up123456");
        // Gives the demo account an owned course, so the section memory below belongs to a course
        // it has.
        Host.api("POST", "orders/free", token, "{\"scid\":\"201\"}");
        // The end_at value is in Unix seconds, taken as the current time.
        Host.api("POST", "sync/section-memory", token, "{\"value\":{\"m1\":{\"cid\":\"101\",\"snid\":\"1011\",\"progress\":40,"
                + "\"end_at\":" + System.currentTimeMillis() / 1000 + "}}}");

        Activity main = MyFragmentTest.openMyTab("13800138000", "up123456");
        Activity page = click(main.findViewById(R.id.mine_item_statistics));
        // Row 0 exists only because of the section memory posted above.
        Activity course = click(((RecyclerView) page.findViewById(R.id.personal_rv_learning)).getChildAt(0));
        assertEquals(CourseActivityV1.class, course.getClass());

        tap(course.findViewById(R.id.course_v1_share));
        View share = shadowOf(app()).getLatestPopupWindow().getContentView();
        // Cleared so the final null check sees only toasts raised after the WeChat tap.
        ShadowToast.reset();
        tap(share.findViewById(R.id.popup_share_rl_wechat));
        // The loop runs at most 50 rounds of a 100 ms sleep plus 100 ms of looper time, about 10 s
        // in all. Sleeping lets the request threads answer, and idling runs their callbacks on the
        // main looper.
        for (int i = 0; i < 50 && LoginUtil.PopupWindow.isShowing(); i++) {    // Volley answers on its own threads
            Thread.sleep(100);
            Host.idle(Duration.ofMillis(100));
        }
        assertFalse(LoginUtil.PopupWindow.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps the view and returns the activity that the tap started.
     */
    private static Activity click(View view) {
        tap(view);
        return Host.next();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
