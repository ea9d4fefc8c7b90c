/*
 * Tests the buy flow for courses opened from the Study tab's slots. A free claim stores the
 * course, its sections, its package and its cards locally, and hides the buy bar. WeChat Pay and
 * Alipay leave the course unbought. Repeat claims and claims of a paid course are checked against
 * the server through Retrofit. The helper openShopCourse logs in and opens a slot's course page,
 * and confirm taps the buy bar and accepts the popup's default; both depend on the looper being
 * idled between steps.
 */
package com.dravinix.up.find;

import android.app.Activity;
import android.view.View;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.CourseQueryUtil;
import com.dravinix.up.common.query.SectionQueryUtil;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.database.CardDao;
import com.dravinix.up.greendao.database.PackageBeanDao;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchasePopupWindowTest {

    /** Claiming the free course stores the course, its sections, its package and its cards, and the buy bar goes. */
    @Test
    public void claimsTheFreeCourse() {
        Host.server();
        Activity course = openShopCourse(R.id.study_course_frist);
        // The free course must show its zero price before the claim.
        assertEquals("0元购买", ((android.widget.TextView) course.findViewById(R.id.course_v1_buy_price)).getText().toString());
        confirm(course);
        assertEquals(course.getString(R.string.popup_purchase_success), ShadowToast.getTextOfLatestToast());
        assertNotNull(CourseQueryUtil.getCourse("101"));
        assertEquals(3, SectionQueryUtil.getSectionList("101").size());
        // The claim stores one package row for course 101.
        assertEquals(1L, GreenDaoUtil.getDaoSession().getPackageBeanDao().queryBuilder().where(PackageBeanDao.Properties.Cid.eq("101")).count());
        // Four cards are stored under package pkg-101, which shows the package's cards were saved
        // as well.
        assertEquals(4L, GreenDaoUtil.getDaoSession().getCardDao().queryBuilder().where(CardDao.Properties.Puuid.eq("pkg-101")).count());
        // Once the course is owned, the buy bar is hidden.
        assertEquals(View.GONE, course.findViewById(R.id.course_v1_buy_rl).getVisibility());
    }

    /** WeChat Pay and Alipay go to their SDK and the course stays unbought (no test marks them paid); the server refuses a second claim and a claim of a paid course. */
    @Test
    public void paymentsEndUnpaidAndClaimsAreChecked() throws Exception {
        Host.server();
        Activity course = openShopCourse(R.id.study_course_second);
        confirm(course); // WeChat, the default
        // A null here means the WeChat attempt stored nothing locally.
        assertNull(CourseQueryUtil.getCourse("102"));
        assertEquals(View.VISIBLE, course.findViewById(R.id.course_v1_buy_rl).getVisibility());

        // Reopens the payment popup so Alipay can be chosen instead of the default.
        course.findViewById(R.id.course_v1_buy_price).performClick();
        Host.idle(Duration.ZERO);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.popup_purchase_rl_ali).performClick();
        popup.findViewById(R.id.popup_purchase_tv_confirm).performClick();
        // Five seconds gives the Alipay attempt time to fail and post its toast.
        Host.idle(Duration.ofSeconds(5));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
        assertNull(CourseQueryUtil.getCourse("102"));

        // The token stored for the app's user, so the calls below act as the logged-in demo
        // account.
        String token = UserQueryUtil.getUserToken();
        claim(token, "201"); // owned from here on, whether or not an earlier test claimed it
        // The second claim of 201 comes back with code 4001 in its answer envelope.
        assertEquals(4001, claim(token, "201").get("code").getAsInt());
        // Claiming 202 comes back with code 40056.
        assertEquals(40056, claim(token, "202").get("code").getAsInt());
    }

    /**
     * Sends the claim with a JSON body holding the scid, and blocks on the first emission so the
     * answer is returned directly.
     */
    private static JsonObject claim(String token, String scid) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), "{\"scid\":\"" + scid + "\"}");
        return RetrofitFactory.getRetrofitService().buyFreeCourse(token, body).blockingFirst();
    }

    /**
     * Logs in and idles 2 s for the first loads. It clears the queue of started activities so
     * Host.next yields the course page and not a screen started during login.
     */
    static Activity openShopCourse(int slot) {
        Activity main = Host.logIn("13800138000", "up123456");
        Host.idle(Duration.ofSeconds(2));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(slot).performClick();
        Activity course = Host.next();
        Host.idle(Duration.ofSeconds(1));
        return course;
    }

    /** Taps the buy bar and confirms the payment popup's default (WeChat Pay, or the free claim). */
    public static void confirm(Activity course) {
        course.findViewById(R.id.course_v1_buy_price).performClick();
        // Runs pending main-looper work so the popup exists before it is looked up.
        Host.idle(Duration.ZERO);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_purchase_tv_confirm).performClick();
        // Two seconds for the server's answer and its handling.
        Host.idle(Duration.ofSeconds(2));
    }
}
