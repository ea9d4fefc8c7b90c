/*
 * Tests blocking and unblocking another member through the UI, checking each step against the
 * server's blacklist. A second account is set up entirely through API calls. It takes course 101,
 * records recent progress on section 1013, writes a public note and joins group 9001, so its
 * personal page has content to show. The signed-in user reaches that page through the group's
 * information page and blocks the member after a confirmation dialog. The test then finds the
 * member again in the settings blacklist and unblocks them from the same shield menu, this time
 * with no dialog. The helper blacklist() reads the list with the locally stored user's token, and
 * settle idles after each test.
 */
package com.dravinix.up.my.set;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.group.GroupServer;
import com.dravinix.up.my.MyFragmentTest;
import com.dravinix.up.my.PersonalPageActivity;
import com.dravinix.up.server.UpServer;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.dravinix.up.my.MyFragmentTest.click;
import static com.dravinix.up.my.MyFragmentTest.clickView;
import static com.dravinix.up.my.MyFragmentTest.tap;
import static com.dravinix.up.my.MyFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlackListManageActivityTest {

    /**
     * A member's page, opened from the group's information page,
     * blocks them with the first choice of its shield button, after a confirmation; the blacklist
     * in the settings then lists them, and their page shows what they learned lately and their
     * notes with the blocked flag, and unblocks them at once.
     */
    @Test
    public void blocksAndUnblocksAMember() throws Exception {
        UpServer server = Host.server();
        // register returns the account's JSON; its uid is what the blacklist entry must carry
        // later.
        String other = MyFragmentTest.register(server, "13900139000").get("uid").getAsString();
        String otherToken = MyFragmentTest.token("13900139000", "pass1234");
        // All setup for the other account uses its own token, so the data belongs to them and not
        // to the signed-in user.
        Host.api("POST", "orders/free", otherToken, "{\"scid\":\"201\"}");
        Host.api("POST", "sync/section-memory", otherToken, "{\"value\":{\"m1\":{\"cid\":\"101\",\"snid\":\"1013\","
                + "\"progress\":30,\"end_at\":" + System.currentTimeMillis() / 1000 + "}}}");
        // privacy 0 makes the note public, so it can appear on their page.
        Host.api("POST", "notes", otherToken, "{\"title\":\"复习计划\",\"content\":\"每周一次\",\"snid\":\"1013\",\"privacy\":0}");
        Host.api("POST", "groups/9001/join", otherToken, "");

        // block: the Group tab, the group, its information page, the member's cell (after the owner's)
        Activity main = MyFragmentTest.openMyTab("13800138000", "up123456");
        tap(main.findViewById(R.id.main_tv_group));
        // clickView clicks the first row of the group list and returns the activity it opens.
        Activity detail = clickView(main, GroupServer.row(main.findViewById(R.id.group_recycler_view), 0));
        Activity info = click(detail, R.id.group_detail_tool_bar_iv_more);
        Host.idle(Duration.ofSeconds(1));
        // Row 1 is the other account's cell.
        Activity page = clickView(info, GroupServer.row(info.findViewById(R.id.group_information_recycler_view), 1));
        assertEquals("用户9000", text(page, R.id.personal_tv_name));
        tap(page.findViewById(R.id.personal_title_shield));
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        // The first choice of the shield menu names the action, which flips once the member is
        // blocked.
        assertEquals(page.getString(R.string.add_to_blacklist), text(popup, R.id.report_comment_tv_recommend));
        tap(popup.findViewById(R.id.report_comment_tv_recommend));
        // Picking the choice only opens a dialog; nothing reaches the server until it is
        // confirmed.
        assertEquals(0, blacklist().size());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.prompt_tv_positive));
        assertEquals(page.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
        // The blocked flag appears on the open page at once, without reloading it.
        assertEquals(View.VISIBLE, page.findViewById(R.id.personal_tv_blacklist).getVisibility());
        assertEquals(other, blacklist().get(0).getAsJsonObject().get("uid").getAsString());

        tap(main.findViewById(R.id.main_tv_my));
        Activity settings = click(main, R.id.mine_item_setting);
        // Settings, then blacklist management, where blocked users are listed.
        Activity blacklist = click(settings, R.id.settings_blacklist_manage);
        RecyclerView rows = blacklist.findViewById(R.id.black_manage_list);
        assertEquals("用户9000", text(rows.getChildAt(0), R.id.item_blacklist_name));

        // Tapping a blacklist row opens that member's personal page.
        page = clickView(blacklist, rows.getChildAt(0));
        assertEquals(PersonalPageActivity.class, page.getClass());
        assertEquals("用户9000", text(page, R.id.personal_tv_name));
        assertEquals(View.VISIBLE, page.findViewById(R.id.personal_tv_blacklist).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.personal_rl_item).getVisibility());
        RecyclerView learning = page.findViewById(R.id.personal_rv_learning);
        // The learning row comes from the section memory posted for section 1013 during setup.
        assertEquals("复习的安排", text(learning.getChildAt(0), R.id.personal_learn_name));
        RecyclerView notes = page.findViewById(R.id.personal_rv_note);
        assertEquals("复习计划", text(notes.getChildAt(0), R.id.note_item_title));

        // unblock: at once
        tap(page.findViewById(R.id.personal_title_shield));
        // The shield tap shows a new popup, so it is fetched again rather than reused.
        popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        assertEquals(page.getString(R.string.remove_on_blacklist), text(popup, R.id.report_comment_tv_recommend));
        tap(popup.findViewById(R.id.report_comment_tv_recommend));
        // Unblocking shows its toast right away, with no confirmation dialog.
        assertEquals(page.getString(R.string.group_manager_tip_remove_succ), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.personal_tv_blacklist).getVisibility());
        // The server list is empty again, matching its state before the block.
        assertEquals(0, blacklist().size());
    }

    @After
    public void settle() {
        // Gives work still posted by the last step a second to run before the test ends.
        Host.idle(Duration.ofSeconds(1));
    }

    /** The signed-in user's blacklist on the server. */
    private static JsonArray blacklist() {
        // Uses the token of the user stored locally, which is the account logged in through the
        // UI; only the first page is read.
        return Host.api("GET", "user/blacklist?page=0", GreenDaoUtil.getUser().getToken(), null)
                .getAsJsonObject("data").getAsJsonArray("list");
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
