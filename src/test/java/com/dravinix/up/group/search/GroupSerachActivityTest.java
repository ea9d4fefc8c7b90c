/*
 * Drives the group search screen through its views against the in-process server. Each test starts
 * the server and registers or logs in a person. It then reaches the search screen from the Group
 * tab with openSearch and types a code with search(). Finally it checks the result row, toasts,
 * the reason dialog and the server-side membership and messages. Host.idle gives each asynchronous
 * server answer time to reach the main looper before the assertions read the screen.
 */
package com.dravinix.up.group.search;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.group.GroupServer;
import com.dravinix.up.group.GroupServer.Person;
import com.dravinix.up.server.UpServer;
import com.dravinix.up.study.package_manager.UPSearchView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupSerachActivityTest {

    /** From the Group tab, search group 100001 by its code and join it directly. */
    @Test
    public void searchesByCodeAndJoins() {
        // The server must exist before register, which takes it as an argument; later steps reach
        // it only through the app and the GroupServer helpers.
        UpServer server = Host.server();
        Person me = GroupServer.register(server, "13900000001");
        Activity search = openSearch(me);

        // The test expects this code's group to carry the gid "9001" checked below and to need no
        // validation, so the join button joins at once.
        search(search, "100001");
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_group_rl_group_item).getVisibility());
        assertEquals("每日学习打卡", ((TextView) search.findViewById(R.id.group_search_tv_name)).getText().toString());
        search.findViewById(R.id.search_group_tv_join).performClick();
        // One second lets the join request's answer arrive; without it isFinishing would still be
        // false.
        Host.idle(Duration.ofSeconds(1));

        assertTrue(search.isFinishing());
        // The test expects 0 for someone who joined directly, while the validation test expects -1
        // for someone who only applied.
        assertEquals(0, GroupServer.identity(GroupServer.onApp(me), "9001"));
    }

    /** The code must be a number; a code no group has shows the no-result tip. */
    @Test
    public void rejectsNonNumericAndUnknownCodes() {
        UpServer server = Host.server();
        Activity search = openSearch(GroupServer.register(server, "13900000002"));

        // The code contains a letter, so the search is refused with a toast and the result row
        // stays GONE.
        search(search, "12a");
        assertEquals("群号只能是数字", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.search_group_rl_group_item).getVisibility());

        // A numeric code passes that check, so this step exercises the lookup itself: with no
        // matching group the tip view turns visible with the no-result text.
        search(search, "999999");
        assertEquals(View.VISIBLE, search.findViewById(R.id.group_search_tv_tip).getVisibility());
        assertEquals("没有找到该群组", ((TextView) search.findViewById(R.id.group_search_tv_tip)).getText().toString());
    }

    /**
     * With validation on: the reason dialog refuses an empty reason, a given one goes to the owner as a join
     * application (type 1 group message) and does not make the applicant a member.
     */
    @Test
    public void appliesWithAReasonWhenTheGroupValidates() {
        UpServer server = Host.server();
        Person owner = GroupServer.demo();
        // The owner creates a group with need_validate set to 1; the JSON answer supplies the code
        // searched for and the gid checked later.
        JsonObject group = owner.data("POST", "groups", "{\"title\":\"读书会\",\"avatar\":\"a.png\",\"need_validate\":1}")
                .getAsJsonObject();
        Person me = GroupServer.register(server, "13900000003");
        Activity search = openSearch(me);
        search(search, group.get("code").getAsString());
        search.findViewById(R.id.search_group_tv_join).performClick();
        // On a validating group, join opens the reason dialog rather than joining, and
        // getLatestDialog returns that dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ApplyReasonDialog);
        EditText reason = dialog.findViewById(R.id.dialog_package_et_input);

        // An empty reason is refused with a toast, and the dialog must stay showing so the user
        // can retry.
        reason.setText("");
        dialog.findViewById(R.id.dialog_package_tv_confirm).performClick();
        Host.idle(Duration.ofSeconds(1));
        assertEquals("请输入申请理由", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        reason.setText("想一起学习");
        dialog.findViewById(R.id.dialog_package_tv_confirm).performClick();
        Host.idle(Duration.ofSeconds(1));
        assertTrue(search.isFinishing());
        // After applying, the identity is -1, not the 0 of a member.
        assertEquals(-1, GroupServer.identity(GroupServer.onApp(me), group.get("gid").getAsString()));
        // The first unread message for the owner is taken as the application; its entity_id is the
        // key for fetching the apply record and its reason.
        JsonObject message = owner.data("GET", "group-messages/unread", null).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(1, message.get("type").getAsInt());
        assertEquals(me.uid, message.getAsJsonObject("sendBy").get("uid").getAsString());
        JsonObject apply = owner.data("GET", "group-applies/" + message.get("entity_id").getAsString(), null)
                .getAsJsonObject();
        assertEquals("想一起学习", apply.get("reason").getAsString());
    }

    private static Activity openSearch(Person me) {
        // groupTab logs the person in with the shared test password and returns the Group tab; the
        // search icon then starts the screen that Host.next returns.
        GroupServer.groupTab(me.phone, GroupServer.PASSWORD).findViewById(R.id.group_iv_search).performClick();
        return Host.next();
    }

    private static void search(Activity search, String text) {
        UPSearchView view = search.findViewById(R.id.group_search_search_view);
        view.etInput.setText(text);
        // Setting the text does not search on its own; the search runs on the editor action with
        // IME_ACTION_SEARCH.
        view.etInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // One second lets the search answer update the result row or the tip before the caller
        // asserts.
        Host.idle(Duration.ofSeconds(1));
    }
}
