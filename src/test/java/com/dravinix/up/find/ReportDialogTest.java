/*
 * Tests the report dialog on a member's page, reached through settings and the blacklist.
 * openReportOnMember creates a second account and has the demo user blacklist it, but only when
 * the server has no code for that phone yet; it then walks the screens to the dialog. One test
 * submits a preset reason. The other checks that an empty reason is refused and that typed text is
 * capped at 50 characters. After each test, settle idles the looper for a second so answers still
 * in flight are handled.
 */
package com.dravinix.up.find;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.my.MyFragmentTest;
import com.dravinix.up.server.UpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.dravinix.up.my.MyFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportDialogTest {

    /** A member is reported from their page with a preset reason. */
    @Test
    public void reportsAMember() throws Exception {
        Dialog report = openReportOnMember();
        tap(report.findViewById(R.id.dialog_report_tv_ad_spam));
        tap(report.findViewById(R.id.dialog_report_tv_commit));
        assertEquals(report.getContext().getString(R.string.tip_report_success), ShadowToast.getTextOfLatestToast());
        assertFalse(report.isShowing());
    }

    /** No reason, or "other" with nothing typed, sends nothing; a typed reason stops at 50 characters. */
    @Test
    public void reportNeedsAReasonOfAtMost50Characters() throws Exception {
        Dialog report = openReportOnMember();
        // Committing with no reason chosen shows tip_report_null and sends nothing.
        tap(report.findViewById(R.id.dialog_report_tv_commit));
        assertEquals(report.getContext().getString(R.string.tip_report_null), ShadowToast.getTextOfLatestToast());
        // Choosing "other" without typing any text is refused the same way, and the dialog stays
        // open.
        tap(report.findViewById(R.id.dialog_report_tv_other));
        tap(report.findViewById(R.id.dialog_report_tv_commit));
        assertEquals(report.getContext().getString(R.string.tip_report_null), ShadowToast.getTextOfLatestToast());
        assertTrue(report.isShowing());

        TextView input = report.findViewById(R.id.dialog_report_et_input);
        StringBuilder sixty = new StringBuilder();
        // Sixty characters, ten more than the cap, so the overflow case is triggered.
        for (int i = 0; i < 60; i++) sixty.append('字');
        input.setText(sixty);
        assertEquals(report.getContext().getString(R.string.tip_report_input), ShadowToast.getTextOfLatestToast());
        // The input keeps only the first 50 characters, the counter shows 50/50, and the
        // tip_report_input toast marks the cut.
        assertEquals(50, input.length());
        assertEquals("50/50", ((TextView) report.findViewById(R.id.dialog_report_tv_count)).getText().toString());
        // A reason of exactly 50 characters is accepted.
        tap(report.findViewById(R.id.dialog_report_tv_commit));
        assertEquals(report.getContext().getString(R.string.tip_report_success), ShadowToast.getTextOfLatestToast());
    }

    @After
    public void settle() {
        Host.idle(Duration.ofSeconds(1));
    }

    /** My tab, settings, blacklist, the blocked member's page, its shield button, "report". */
    private static Dialog openReportOnMember() throws Exception {
        UpServer server = Host.server();
        String phone = "13900139000";
        // The server has no code for this phone only before its first registration, so the account
        // and the blacklist entry are created once and later calls reuse them.
        if (server.lastCode(phone) == null) {
            String uid = MyFragmentTest.register(server, phone).get("uid").getAsString();
            String token = MyFragmentTest.token("13800138000", "up123456");
            // The demo user blacklists the new uid, so the member appears in the blacklist screen.
            Host.api("POST", "user/blacklist", token, "{\"uids\":[\"" + uid + "\"]}");
        }
        Activity main = MyFragmentTest.openMyTab("13800138000", "up123456");
        Activity settings = click(main.findViewById(R.id.mine_item_setting));
        Activity blacklist = click(settings.findViewById(R.id.settings_blacklist_manage));
        // The member's page is opened from the row at position 0 of the blacklist.
        Activity page = click(((RecyclerView) blacklist.findViewById(R.id.black_manage_list)).getChildAt(0));
        tap(page.findViewById(R.id.personal_title_shield));
        // The shield button opens a popup, and its report entry opens the dialog that
        // getLatestDialog returns.
        tap(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.report_comment_tv_report));
        return ShadowDialog.getLatestDialog();
    }

    private static Activity click(View view) {
        tap(view);
        return Host.next();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
