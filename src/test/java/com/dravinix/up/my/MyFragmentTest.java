package com.dravinix.up.my;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.main.MainActivity;
import com.dravinix.up.my.download.view.DownloadActivity;
import com.dravinix.up.my.purchase.PurchasedActivity;
import com.dravinix.up.my.set.SettingsActivity;
import com.dravinix.up.note.NoteListActivity;
import com.dravinix.up.server.UpServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    /** I1: the My tab shows the user, the purchased and downloaded counts, and each row opens its screen. */
    @Test
    public void myTabShowsTheUserAndOpensItsRows() throws Exception {
        Host.server();
        String token = api("POST", "auth/login", null,
                "{\"account_type\":\"phone\",\"phone\":\"13800138000\",\"password\":\"up123456\"}")
                .getAsJsonObject("data").get("access_token").getAsString();
        api("POST", "orders/free", token, "{\"scid\":\"201\"}");

        Activity main = openMyTab();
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
        Activity main = openMyTab();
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

    private static Activity openMyTab() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = Host.logIn("13800138000", "up123456");
        for (int i = 0; main == null && i < 50; i++) {    // the login's answer came after Host.logIn stopped waiting
            Host.idle(Duration.ofMillis(100));
            main = Host.next();
        }
        Host.idle(Duration.ofSeconds(1));
        tap(main.findViewById(R.id.main_tv_my));
        return main;
    }

    private static void assertOpens(Activity main, int row, Class<? extends Activity> screen) {
        tap(main.findViewById(row));
        assertEquals(screen.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    private static void tap(View view) {
        view.performClick();
        Host.idle(Duration.ofSeconds(1));
    }

    private static String text(Object parent, int id) {
        View root = parent instanceof Activity ? ((Activity) parent).getWindow().getDecorView() : (View) parent;
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static JsonObject api(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("up.server") + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("access-token", token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JsonParser().parse(s.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }
}
