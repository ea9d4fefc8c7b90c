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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchasedActivityTest {

    /** B7: a paid course is listed as refundable; the survey page's link applies for the refund and the course's local data goes. */
    @Test
    public void refundsAPaidCourse() {
        Host.server();
        Activity main = Host.logIn("13800138000", "up123456");
        Host.idle(Duration.ofSeconds(2));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // buy the paid course with WeChat Pay; the test marks that payment paid, the app then takes the course in
        main.findViewById(R.id.study_course_second).performClick();
        Activity course = Host.next();
        Host.idle(Duration.ofSeconds(1));
        PurchasePopupWindowTest.confirm(course);
        Host.server().markPaid(WXPayBean.getInstance().getPaymentId());
        ((CourseActivityV1) course).onSuccess();
        Host.idle(Duration.ofSeconds(2));
        assertNotNull(CourseQueryUtil.getCourse("102"));

        Activity purchased = openPurchased(main);
        RecyclerView list = purchased.findViewById(R.id.purchased_recycler);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("时间管理进阶", ((TextView) list.getChildAt(0).findViewById(R.id.purchased_book_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.purchased_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_function_second).performClick();
        ShadowActivity.IntentForResult request = shadowOf(purchased).getNextStartedActivityForResult();
        Activity refund = Host.start(request.intent);
        WebView web = refund.findViewById(R.id.refund_web_view);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "js://webview?{\"reason\":\"不想学了\"}");
        Host.idle(Duration.ofSeconds(2));
        assertEquals(true, refund.isFinishing());
        shadowOf(purchased).receiveResult(request.intent, shadowOf(refund).getResultCode(), shadowOf(refund).getResultIntent());
        Host.idle(Duration.ZERO);
        assertNull(CourseQueryUtil.getCourse("102"));
        assertEquals(0, SectionQueryUtil.getSectionList("102").size());

        // the server lists it as refunded now
        Activity again = openPurchased(main);
        RecyclerView after = again.findViewById(R.id.purchased_recycler);
        after.getChildAt(0).findViewById(R.id.purchased_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_function_second).performClick();
        assertEquals(again.getString(R.string.course_apply_refund_finish), ShadowToast.getTextOfLatestToast());
    }

    private static Activity openPurchased(Activity main) {
        main.findViewById(R.id.main_tv_my).performClick();
        Host.idle(Duration.ZERO);
        main.findViewById(R.id.mine_item_purchased).performClick();
        Activity purchased = Host.next();
        Host.idle(Duration.ofSeconds(2));
        return purchased;
    }
}
