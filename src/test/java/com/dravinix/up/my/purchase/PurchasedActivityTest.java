/*
 * Drives the purchased-courses screen end to end under Robolectric. The user logs in, takes three
 * courses from the study page (one free, then two paid) and opens the purchased list. The test
 * then refunds the second row through the refund web page and hands that page's result back by
 * hand. It checks that only course 102 and its sections leave the local queries, and that a second
 * refund tap on the same course only shows a toast. The helpers own and openPurchased idle after
 * each click, so replies have arrived before the next assertion.
 */
package com.dravinix.up.my.purchase;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.query.CourseQueryUtil;
import com.dravinix.up.common.query.SectionQueryUtil;
import com.dravinix.up.find.CourseActivityV1;
import com.dravinix.up.find.PurchasePopupWindowTest;
import com.dravinix.up.wxapi.WXPayBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchasedActivityTest {

    /** With a free and two paid courses, the second row's refund goes through the survey page and only that course's local data goes. */
    @Test
    public void refundsTheTappedCourse() {
        // Called before logging in; the same call later reaches the server to mark WeChat payments
        // as paid.
        Host.server();
        Activity main = Host.logIn("13800138000", "up123456");
        Host.idle(Duration.ofSeconds(2));
        // Drops the activity starts recorded during login, so the starts read next come from the
        // clicks below.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The three slots become courses 101, 102 and 103, which the checks after the refund rely
        // on.
        own(main, R.id.study_course_frist, false);
        own(main, R.id.study_course_second, true);
        own(main, R.id.study_course_third, true);

        Activity purchased = openPurchased(main);
        RecyclerView list = purchased.findViewById(R.id.purchased_recycler);
        // One row per owned course, including the free one.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("时间管理进阶", ((TextView) list.getChildAt(1).findViewById(R.id.purchased_book_name)).getText().toString());
        // The second row is course 102, the first paid one; the second entry of its popup menu
        // starts the refund.
        list.getChildAt(1).findViewById(R.id.purchased_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_function_second).performClick();
        // The refund page is started for a result, which the purchased screen needs back to drop
        // the course.
        ShadowActivity.IntentForResult request = shadowOf(purchased).getNextStartedActivityForResult();
        Activity refund = Host.start(request.intent);
        WebView web = refund.findViewById(R.id.refund_web_view);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "js://webview?{\"reason\":\"不想学了\"}");
        Host.idle(Duration.ofSeconds(2));
        assertEquals(true, refund.isFinishing());
        // Robolectric does not pass results between activities by itself, so the refund page's
        // code and intent are delivered here.
        shadowOf(purchased).receiveResult(request.intent, shadowOf(refund).getResultCode(), shadowOf(refund).getResultIntent());
        Host.idle(Duration.ZERO);
        assertNull(CourseQueryUtil.getCourse("102"));
        assertEquals(0, SectionQueryUtil.getSectionList("102").size());
        // The free course and the other paid course keep both their course record and their
        // sections.
        for (String kept : new String[]{"101", "103"}) {
            assertNotNull(CourseQueryUtil.getCourse(kept));
            assertNotEquals(0, SectionQueryUtil.getSectionList(kept).size());
        }

        // the server lists it as refunded now, after the owned ones
        Activity again = openPurchased(main);
        RecyclerView after = again.findViewById(R.id.purchased_recycler);
        // With two owned courses listed first, index 2 is the refunded one.
        after.getChildAt(2).findViewById(R.id.purchased_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_function_second).performClick();
        // A course already refunded gets this toast instead of a new refund page.
        assertEquals(again.getString(R.string.course_apply_refund_finish), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the study page's course and takes it: the free claim, or WeChat Pay that the test marks paid. */
    private static void own(Activity main, int slot, boolean paid) {
        main.findViewById(slot).performClick();
        // The click on the slot starts the course activity, which Host.next returns.
        Activity course = Host.next();
        Host.idle(Duration.ofSeconds(1));
        PurchasePopupWindowTest.confirm(course);
        if (paid) {
            // The server learns of the payment first, so whatever onSuccess loads afterwards
            // already sees the order as paid.
            Host.server().markPaid(WXPayBean.getInstance().getPaymentId());
            ((CourseActivityV1) course).onSuccess();
            Host.idle(Duration.ofSeconds(2));
        }
        // Finishing the course page returns to the main screen for the next slot.
        course.finish();
    }

    private static Activity openPurchased(Activity main) {
        main.findViewById(R.id.main_tv_my).performClick();
        // Lets the switch to the My tab run before its purchased item is clicked.
        Host.idle(Duration.ZERO);
        main.findViewById(R.id.mine_item_purchased).performClick();
        Activity purchased = Host.next();
        // Each call returns a fresh activity; two seconds let its list load from the server.
        Host.idle(Duration.ofSeconds(2));
        return purchased;
    }
}
