package com.dravinix.up.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.query.CourseQueryUtil;
import com.dravinix.up.common.query.SectionQueryUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardVoucherActivityTest {

    /** An exchange code grants its course, which is stored locally, and the success page shows it. */
    @Test
    public void redeemsAnExchangeCode() {
        Host.server();
        Activity voucher = openVoucher();
        Activity success = redeem(voucher, "UP2018TIME0000000001");
        assertEquals(ExchangeSuccessActivity.class, success.getClass());
        assertEquals("时间管理进阶", ((TextView) success.findViewById(R.id.ecchange_success_name)).getText().toString());
        assertEquals("￥68", ((TextView) success.findViewById(R.id.ecchange_success_price)).getText().toString());
        assertNotNull(CourseQueryUtil.getCourse("102"));
        assertEquals(3, SectionQueryUtil.getSectionList("102").size());
    }

    /** A code of 17 characters or fewer is not sent; an unknown or used code is refused; a second code for an owned course says it is owned. */
    @Test
    public void refusesShortUnknownAndUsedCodes() {
        Host.server();
        Activity voucher = openVoucher();
        assertNull(redeem(voucher, "UP2018TIME0000000"));
        assertEquals(View.GONE, voucher.findViewById(R.id.card_voucher_error).getVisibility());
        assertNull(redeem(voucher, "UP2018XXXX0000000001"));
        assertEquals(voucher.getString(R.string.invalid_exchange_code), error(voucher));
        assertNull(CourseQueryUtil.getCourse("102"));

        redeem(voucher, "UP2018TIME0000000001"); // used from here on, whether or not the other test redeemed it first
        assertNull(redeem(voucher, "UP2018TIME0000000001"));
        assertEquals(voucher.getString(R.string.invalid_exchange_code), error(voucher));
        assertNull(redeem(voucher, "UP2018TIME0000000002"));
        assertEquals(voucher.getString(R.string.You_already_have_the_course), error(voucher));
    }

    private static Activity openVoucher() {
        Activity main = Host.logIn("13800138000", "up123456");
        Host.idle(Duration.ofSeconds(2));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.main_tv_my).performClick();
        Host.idle(Duration.ZERO);
        main.findViewById(R.id.mine_item_card_voucher).performClick();
        return Host.next();
    }

    /** Types the code and taps exchange; returns the success page, or null when none opened. */
    private static Activity redeem(Activity voucher, String code) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((TextView) voucher.findViewById(R.id.card_voucher_edit)).setText(code);
        voucher.findViewById(R.id.card_voucher_exchange).performClick();
        final Intent[] started = new Intent[1];
        // until the success page is started or the loading popup of the chain has closed
        Host.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null
                || !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return started[0] == null ? null : Host.start(started[0]);
    }

    private static String error(Activity voucher) {
        return ((TextView) voucher.findViewById(R.id.card_voucher_error)).getText().toString();
    }
}
