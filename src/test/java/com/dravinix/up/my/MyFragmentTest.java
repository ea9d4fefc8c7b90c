package com.dravinix.up.my;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.main.SyncDownDataTest;
import com.dravinix.up.my.download.view.DownloadActivity;
import com.dravinix.up.my.purchase.PurchasedActivity;
import com.dravinix.up.my.set.SettingsActivity;
import com.dravinix.up.note.NoteListActivity;
import com.dravinix.up.server.UpServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    /** The My tab shows the user, the purchased and downloaded counts, and each row opens its screen. */
    @Test
    public void myTabShowsTheUserAndOpensItsRows() throws Exception {
        Host.server();
        Host.api("POST", "orders/free", token("13800138000", "up123456"), "{\"scid\":\"201\"}");

        Activity main = openMyTab("13800138000", "up123456");
        assertEquals("小林", text(main, R.id.my_tv_username));
        assertEquals("1", text(main.findViewById(R.id.mine_item_purchased), R.id.mine_tv_number));
        assertEquals("0", text(main.findViewById(R.id.mine_item_downloaded), R.id.mine_tv_number));

        assertOpens(main, R.id.mine_item_info, InfoActivity.class);
        assertOpens(main, R.id.mine_item_card_voucher, CardVoucherActivity.class);
        assertOpens(main, R.id.mine_item_purchased, PurchasedActivity.class);
        assertOpens(main, R.id.mine_item_statistics, PersonalPageActivity.class);
        assertOpens(main, R.id.mine_item_note, NoteListActivity.class);
        assertOpens(main, R.id.mine_item_downloaded, DownloadActivity.class);
        assertOpens(main, R.id.mine_item_feedback, FeedBackActivity.class);
        assertOpens(main, R.id.mine_item_setting, SettingsActivity.class);
    }

    /** The feedback row gets a red dot when a staff reply newer than the last one seen arrives, until it is opened. */
    @Test
    public void feedbackDotShowsANewReply() {
        UpServer server = Host.server();
        Activity main = openMyTab("13800138000", "up123456");
        String uid = com.dravinix.up.greendao.GreenDaoUtil.getUser().getUid();
        server.replyFeedback(uid, "欢迎使用");
        tap(main.findViewById(R.id.mine_item_feedback));
        Activity feedback = Host.next();                  // seeing the reply marks it read
        Host.idle(Duration.ofSeconds(1));
        feedback.finish();
        View dot = main.findViewById(R.id.mine_item_feedback).findViewById(R.id.mine_iv_tip_point);
        assertEquals(View.GONE, dot.getVisibility());

        server.replyFeedback(uid, "问题已修复");
        Host.launch();                                    // the app is opened again
        Host.idle(Duration.ofSeconds(1));
        main = Host.next();
        Host.idle(Duration.ofSeconds(1));
        tap(main.findViewById(R.id.main_tv_my));
        dot = main.findViewById(R.id.mine_item_feedback).findViewById(R.id.mine_iv_tip_point);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_tv_my_tip).getVisibility());
        assertEquals(View.VISIBLE, dot.getVisibility());
        tap(main.findViewById(R.id.mine_item_feedback));
        assertEquals(View.GONE, dot.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_tv_my_tip).getVisibility());
    }

    @After
    public void settle() {
        Host.idle(Duration.ofSeconds(1));
    }

    /** Logs in (storage allowed) and opens the My tab; returns the main screen. */
    public static Activity openMyTab(String phone, String password) {
        Activity main = SyncDownDataTest.logIn(phone, password);
        Host.idle(Duration.ofSeconds(2));
        tap(main.findViewById(R.id.main_tv_my));
        return main;
    }

    /** Registers a member with the password pass1234 through the server's own routes; returns the answer's data. */
    public static JsonObject register(UpServer server, String phone) {
        Host.api("POST", "auth/send-code", null, "{\"type\":\"phone\",\"receiver\":\"+86" + phone + "\"}");
        return Host.api("POST", "auth/register", null, "{\"type\":\"phone\",\"receiver\":\"+86" + phone + "\",\"code\":\""
                + server.lastCode(phone) + "\",\"password\":\"pass1234\"}").getAsJsonObject("data");
    }

    /** A session token of the member, as their own phone would get it. */
    public static String token(String phone, String password) {
        return Host.api("POST", "auth/login", null, "{\"account_type\":\"phone\",\"phone\":\"" + phone + "\",\"password\":\""
                + password + "\"}").getAsJsonObject("data").get("access_token").getAsString();
    }

    /** Taps the view and lets the app handle it for a second. */
    public static void tap(View view) {
        view.performClick();
        Host.idle(Duration.ofSeconds(1));
    }

    /** Taps the view with this id; returns the screen it opened, or the same one when it opened none. */
    public static Activity click(Activity activity, int id) {
        return clickView(activity, activity.findViewById(id));
    }

    public static Activity clickView(Activity activity, View view) {
        tap(view);
        Activity next = Host.next();
        return next == null ? activity : next;
    }

    /** The text of the view with this id, in an activity's window or under a view. */
    public static String text(Object parent, int id) {
        View root = parent instanceof Activity ? ((Activity) parent).getWindow().getDecorView() : (View) parent;
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void assertOpens(Activity main, int row, Class<? extends Activity> screen) {
        tap(main.findViewById(row));
        assertEquals(screen.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
