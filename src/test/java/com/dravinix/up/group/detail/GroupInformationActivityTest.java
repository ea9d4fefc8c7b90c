/*
 * Tests the group information screen and the screens it opens: rename, managers, member removal,
 * about text, dissolving and quitting. Each test registers a fresh owner, creates the group
 * through the server API and sets up members, then acts through the UI via openInformation, which
 * opens the group at position 0 of the Group tab. Results are read back from the server as member
 * identities, which the assertions treat as 2 for owner, 1 for manager, 0 for member and -1 for
 * not in the group. tap picks a member row by user name from the adapter's data, and confirm
 * presses the positive button of the dialog just opened.
 */
package com.dravinix.up.group.detail;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.group.GroupServer;
import com.dravinix.up.group.GroupServer.Person;
import com.dravinix.up.group.model.GroupMemberBean;
import com.dravinix.up.server.UpServer;
import com.dravinix.up.study.package_manager.UPSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static com.dravinix.up.group.GroupServer.row;
import static com.dravinix.up.group.detail.GroupDetailActivityTest.openGroup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupInformationActivityTest {

    /**
     * As the owner: rename the group, make a member a manager, remove another member, then hand the group over to
     * the new manager.
     */
    @Test
    public void ownerRenamesAppointsRemovesAndTransfers() {
        UpServer server = Host.server();
        Person owner = GroupServer.register(server, "13900000031");
        String gid = group(owner, "晨跑小组");
        Person a = GroupServer.joined(server, "13900000032", gid);
        Person b = GroupServer.joined(server, "13900000033", gid);
        Activity info = openInformation(owner.phone, GroupServer.PASSWORD);
        // The same view reads "dissolve" for the owner and "quit" for a manager, as the roles test
        // shows.
        assertEquals("解散群组", text(info, R.id.group_information_group_tv_dissolve));

        info.findViewById(R.id.group_information_rl_group_name).performClick();
        Activity name = Host.next();
        ((EditText) name.findViewById(R.id.group_name_edit_text)).setText("晨跑俱乐部");
        name.findViewById(R.id.title_text_tv_right).performClick();
        Host.idle(Duration.ofSeconds(1));
        assertTrue(name.isFinishing());
        // The rename is checked on the server, not on the screen.
        assertEquals("晨跑俱乐部", GroupServer.onApp(owner).data("GET", "groups/" + gid, null).getAsJsonObject().get("title").getAsString());

        info.findViewById(R.id.group_information_rl_group_manager).performClick();
        Activity managers = Host.next();
        RecyclerView managerList = managers.findViewById(R.id.group_manager_recycler_view);
        ((ViewGroup) row(managerList, managerList.getAdapter().getItemCount() - 1)).getChildAt(0).performClick();
        Activity add = Host.next();
        // User names are the literal "用户" followed by the phone's last four digits, as all these
        // tests assume.
        tap(add.findViewById(R.id.group_transfer_owner_recycler_view), "用户0032");
        add.findViewById(R.id.title_text_tv_right).performClick();
        Host.idle(Duration.ofSeconds(1));
        // Appointing the member raises its identity from 0 to 1.
        assertEquals(1, GroupServer.identity(a, gid));

        RecyclerView grid = info.findViewById(R.id.group_information_recycler_view);
        // The last cell of the member grid opens the delete screen.
        row(grid, grid.getAdapter().getItemCount() - 1).performClick();
        Activity delete = Host.next();
        tap(delete.findViewById(R.id.member_list_recycler_view), "用户0033");
        delete.findViewById(R.id.member_list_tv_right).performClick();
        confirm();
        // Removal leaves identity -1 for the removed member.
        assertEquals(-1, GroupServer.identity(b, gid));

        // The manager screen is still alive, so the transfer starts from it without reopening.
        managers.findViewById(R.id.group_manager_tv_transfer).performClick();
        Activity transfer = Host.next();
        tap(transfer.findViewById(R.id.group_transfer_owner_recycler_view), "用户0032");
        transfer.findViewById(R.id.title_text_tv_right).performClick();
        confirm();
        // After the transfer the new owner reads 2 and the old owner drops to 0, a plain member.
        assertEquals(2, GroupServer.identity(a, gid));
        assertEquals(0, GroupServer.identity(GroupServer.onApp(owner), gid));
    }

    /**
     * Who may do what: a manager may remove members but not the owner and may not dissolve; a member may remove
     * no one; the owner may not quit. The manager's page offers quitting, which leaves the group.
     */
    @Test
    public void rolesDecideWhoMayRemoveDissolveAndQuit() {
        UpServer server = Host.server();
        Person owner = GroupServer.register(server, "13900000041");
        String gid = group(owner, "早睡小组");
        Person manager = GroupServer.joined(server, "13900000042", gid);
        owner.call("POST", "groups/" + gid + "/admins", "{\"uids\":[\"" + manager.uid + "\"]}");
        Person x = GroupServer.joined(server, "13900000043", gid);
        Person y = GroupServer.joined(server, "13900000044", gid);

        // Each refusal is checked through the server's success flag. The member's failed attempt
        // leaves the target at 0, as the next assertion checks.
        assertFalse(ok(y.call("POST", "groups/" + gid + "/members/remove", "{\"uids\":[\"" + x.uid + "\"]}")));
        assertFalse(ok(manager.call("POST", "groups/" + gid + "/members/remove", "{\"uids\":[\"" + owner.uid + "\"]}")));
        assertFalse(ok(manager.call("DELETE", "groups/" + gid, null)));
        assertFalse(ok(owner.call("POST", "groups/" + gid + "/quit", null)));
        assertEquals(0, GroupServer.identity(x, gid));

        Activity info = openInformation(manager.phone, GroupServer.PASSWORD);
        assertEquals("退出群组", text(info, R.id.group_information_group_tv_dissolve));
        RecyclerView grid = info.findViewById(R.id.group_information_recycler_view);
        row(grid, grid.getAdapter().getItemCount() - 1).performClick();
        Activity delete = Host.next();
        // Tapping the owner's row leaves the counter at "删除(0)", so a manager cannot select the
        // owner.
        tap(delete.findViewById(R.id.member_list_recycler_view), "用户0041");
        assertEquals("删除(0)", text(delete, R.id.member_list_tv_right));
        tap(delete.findViewById(R.id.member_list_recycler_view), "用户0043");
        delete.findViewById(R.id.member_list_tv_right).performClick();
        confirm();
        assertEquals(-1, GroupServer.identity(x, gid));

        // For a manager this view quits. The screen finishes, the manager reads -1 and the owner
        // keeps 2.
        info.findViewById(R.id.group_information_group_tv_dissolve).performClick();
        confirm();
        assertTrue(info.isFinishing());
        assertEquals(-1, GroupServer.identity(GroupServer.onApp(manager), gid));
        assertEquals(2, GroupServer.identity(owner, gid));
    }

    /** The owner dissolves the group; the group is gone for its members too. */
    @Test
    public void ownerDissolvesTheGroup() {
        UpServer server = Host.server();
        Person owner = GroupServer.register(server, "13900000051");
        String gid = group(owner, "读诗小组");
        Person member = GroupServer.joined(server, "13900000052", gid);
        Activity info = openInformation(owner.phone, GroupServer.PASSWORD);

        info.findViewById(R.id.group_information_group_tv_dissolve).performClick();
        confirm();

        assertTrue(info.isFinishing());
        assertEquals(-1, GroupServer.identity(member, gid));
        // After dissolving, even the owner's GET on the group is refused.
        assertFalse(ok(GroupServer.onApp(owner).call("GET", "groups/" + gid, null)));
    }

    /**
     * The owner selects a member on the delete screen, then types a search that hides that row, and confirms: the
     * selected member is removed from the group and the member left visible stays.
     */
    @Test
    public void ownerRemovesSelectedMemberHiddenBySearch() {
        UpServer server = Host.server();
        Person owner = GroupServer.register(server, "13900000531");
        String gid = group(owner, "夜读小组");
        Person kept = GroupServer.joined(server, "13900000532", gid);
        Person removed = GroupServer.joined(server, "13900000533", gid);
        Activity info = openInformation(owner.phone, GroupServer.PASSWORD);

        RecyclerView grid = info.findViewById(R.id.group_information_recycler_view);
        row(grid, grid.getAdapter().getItemCount() - 1).performClick();
        Activity delete = Host.next();
        tap(delete.findViewById(R.id.member_list_recycler_view), "用户0533");
        ((UPSearchView) delete.findViewById(R.id.member_list_search_view)).etInput.setText("0532");
        Host.idle(Duration.ZERO);
        assertEquals("删除(1)", text(delete, R.id.member_list_tv_right));
        delete.findViewById(R.id.member_list_tv_right).performClick();
        confirm();

        assertEquals(-1, GroupServer.identity(removed, gid));
        // The member left visible, but never selected, is still in the group at 0.
        assertEquals(0, GroupServer.identity(kept, gid));
    }

    /** The owner of a group with no about text opens the about row, types one and confirms: the group has it. */
    @Test
    public void ownerWritesAboutOfGroupWithoutOne() {
        // The group is created without an about field, so the about row starts empty.
        Person owner = GroupServer.register(Host.server(), "13900000541");
        String gid = group(owner, "练字小组");
        Activity info = openInformation(owner.phone, GroupServer.PASSWORD);

        info.findViewById(R.id.group_information_rl_group_about).performClick();
        Activity about = Host.next();
        ((EditText) about.findViewById(R.id.group_about_et_input)).setText("每天写一页");
        about.findViewById(R.id.title_image_tv_right).performClick();
        Host.idle(Duration.ofSeconds(1));

        assertTrue(about.isFinishing());
        assertEquals("每天写一页", GroupServer.onApp(owner).data("GET", "groups/" + gid, null).getAsJsonObject().get("about").getAsString());
    }

    /**
     * Builds on openGroup at position 0, then opens the information page from the detail toolbar's
     * more icon and gives its requests a second to load.
     */
    static Activity openInformation(String phone, String password) {
        Activity detail = openGroup(phone, password, 0);
        detail.findViewById(R.id.group_detail_tool_bar_iv_more).performClick();
        Activity info = Host.next();
        Host.idle(Duration.ofSeconds(1));
        return info;
    }

    /** The positive button of the dialog the tap opened, and what it asks of the server. */
    private static void confirm() {
        // The idle lets the dialog appear before its button is looked up among the open windows;
        // the one-second idle after the click lets the request finish.
        Host.idle(Duration.ZERO);
        GroupServer.inWindows(R.id.dialog_base_default_tv_positive).performClick();
        Host.idle(Duration.ofSeconds(1));
    }

    /** Taps the row of the member with this name. */
    @SuppressWarnings("unchecked")
    private static void tap(RecyclerView list, String username) {
        // Searches the adapter's data and uses the matching index as the row position.
        List<GroupMemberBean> members = ((BaseQuickAdapter<GroupMemberBean, ?>) list.getAdapter()).getData();
        for (int i = 0; i < members.size(); i++) {
            if (username.equals(members.get(i).getUserName())) {
                row(list, i).performClick();
                Host.idle(Duration.ZERO);
                return;
            }
        }
        // A missing name fails the test and names the user it looked for.
        throw new AssertionError(username + " is not listed");
    }

    /**
     * Every group from here has the same avatar name and tag; the server's gid for it is returned.
     */
    private static String group(Person owner, String title) {
        return owner.data("POST", "groups", "{\"title\":\"" + title + "\",\"avatar\":\"g.png\",\"tag\":\"成员\"}")
                .getAsJsonObject().get("gid").getAsString();
    }

    private static boolean ok(com.google.gson.JsonObject answer) {
        // JsonObject.get returns null for a missing key, so an answer without "success" fails with
        // an exception instead of reading as false.
        return answer.get("success").getAsBoolean();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
