package com.dravinix.up.group.detail;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.group.GroupServer;
import com.dravinix.up.group.GroupServer.Person;
import com.dravinix.up.group.model.GroupDynamicsData;
import com.dravinix.up.group.model.GroupNoteBean;
import com.dravinix.up.note.NoteDetailActivity;
import com.dravinix.up.server.UpServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.dravinix.up.group.GroupServer.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupDetailActivityTest {

    /**
     * The owner opens group 9001 from the Group tab; its home shows the group and its members' public notes
     * (not a private one), and a note opened from there can be stuck, which recommends it to the members.
     */
    @Test
    public void showsTheGroupsNotesAndSticksOne() {
        UpServer server = Host.server();
        Person member = GroupServer.joined(server, "13900000021", "9001");
        String shared = note(member, "番茄工作法", 0);
        note(member, "私人日记", 1);

        Activity detail = openGroup("13800138000", "up123456", 0);
        assertEquals("每日学习打卡", ((TextView) detail.findViewById(R.id.group_detail_tv_title)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.group_detail_tv_member)).getText().toString().endsWith(" 学习"));
        assertTrue(titles(detail).contains("番茄工作法"));
        assertFalse(titles(detail).contains("私人日记"));

        Activity note = openNote(detail, titles(detail).indexOf("番茄工作法"));
        note.findViewById(R.id.note_detail_title_iv_more).performClick();
        Host.idle(Duration.ZERO);
        GroupServer.inWindows(R.id.note_detail_more_ll_stick).performClick();
        Host.idle(Duration.ofSeconds(1));

        assertEquals("置顶成功", ShadowToast.getTextOfLatestToast());
        JsonObject message = member.data("GET", "group-messages/unread", null).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(2, message.get("type").getAsInt());
        assertEquals(shared, message.get("entity_id").getAsString());
    }

    /** Only the owner and managers may stick a note: a member's note page offers no stick, and the server refuses it. */
    @Test
    public void onlyManagersMayStick() {
        UpServer server = Host.server();
        Person member = GroupServer.joined(server, "13900000022", "9001");
        Person author = GroupServer.joined(server, "13900000023", "9001");
        String id = note(author, "费曼学习法", 0);

        Activity detail = openGroup(member.phone, GroupServer.PASSWORD, 0);
        Activity note = openNote(detail, titles(detail).indexOf("费曼学习法"));
        note.findViewById(R.id.note_detail_title_iv_more).performClick();
        Host.idle(Duration.ZERO);
        assertNotEquals(View.VISIBLE, GroupServer.inWindows(R.id.note_detail_more_ll_stick).getVisibility());

        member = GroupServer.onApp(member);
        assertEquals(false, member.call("POST", "groups/9001/notes/" + id + "/stick", null).get("success").getAsBoolean());
        Person owner = GroupServer.demo();
        owner.call("POST", "groups/9001/admins", "{\"uids\":[\"" + member.uid + "\"]}");
        assertEquals(true, member.call("POST", "groups/9001/notes/" + id + "/stick", null).get("success").getAsBoolean());
    }

    /**
     * The group's header opens its feed, where a member's new note is listed and opens as a note page;
     * a method the member finished shows how many finished it.
     */
    @Test
    public void theHeaderOpensTheGroupsFeed() {
        UpServer server = Host.server();
        Person member = GroupServer.joined(server, "13900000024", "9001");
        member.call("POST", "methods/7013/finish", null);
        note(member, "间隔重复", 0);

        Activity detail = openGroup("13800138000", "up123456", 0);
        // the main screen's storage request is still queued; the feed is what the header starts
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        detail.findViewById(R.id.group_detail_rl_top).performClick();
        Activity feed = Host.next();
        assertTrue(feed instanceof GroupDynamicsActivity);
        Host.idle(Duration.ofSeconds(1));
        assertEquals("每日学习打卡", ((TextView) feed.findViewById(R.id.group_dynamics_name)).getText().toString());
        RecyclerView list = feed.findViewById(R.id.group_dynamics_list);
        int newest = 0;   // the stuck notes come first
        for (GroupDynamicsData item : ((GroupDynamicsAdapter) list.getAdapter()).getData()) {
            if (item.getTop()) newest++;
        }
        assertEquals("写了笔记：间隔重复",
                ((TextView) row(list, newest).findViewById(R.id.item_group_dynamics_tv_do)).getText().toString());
        assertEquals("1完成 · 5人点赞",
                ((TextView) row(list, newest + 1).findViewById(R.id.item_group_dynamics_tv_count)).getText().toString());
        row(list, newest).performClick();
        assertTrue(Host.next() instanceof NoteDetailActivity);
    }

    /** Logs in, opens the Group tab and the group at this position of its list. */
    static Activity openGroup(String phone, String password, int position) {
        row(GroupServer.groupTab(phone, password).findViewById(R.id.group_recycler_view), position).performClick();
        Activity detail = Host.next();
        Host.idle(Duration.ofSeconds(1));
        return detail;
    }

    private static Activity openNote(Activity detail, int position) {
        row(detail.findViewById(R.id.note_recycler_view), position).performClick();
        Activity note = Host.next();
        assertTrue(note instanceof NoteDetailActivity);
        Host.idle(Duration.ofSeconds(1));
        return note;
    }

    @SuppressWarnings("unchecked")
    private static List<String> titles(Activity detail) {
        RecyclerView list = detail.findViewById(R.id.note_recycler_view);
        List<String> titles = new ArrayList<>();
        for (GroupNoteBean bean : ((BaseQuickAdapter<GroupNoteBean, ?>) list.getAdapter()).getData()) {
            titles.add(bean.getNote().getTitle());
        }
        return titles;
    }

    /** A note the person writes on the first section of the first course; returns its id. */
    private static String note(Person author, String title, int privacy) {
        JsonElement data = author.data("POST", "notes",
                "{\"title\":\"" + title + "\",\"content\":\"内容\",\"privacy\":" + privacy + ",\"snid\":\"1011\",\"status\":1}");
        return data.getAsJsonObject().get("id").getAsString();
    }
}
