/*
 * Tests the group message list: a join application agreed to, one refused with a reason, and a
 * recommended note opened. Each test goes through openMessages, which grants storage, logs in
 * through the UI, waits for the messages fetched at login to reach the local store behind
 * GroupMessageQueryUtil, then opens the Group tab and its message screen. Server-side checks use
 * GroupServer.onApp, and the read marking done by SetMessageReadService is run by hand through
 * runStartedService.
 */
package com.dravinix.up.group.message;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.query.GroupMessageQueryUtil;
import com.dravinix.up.greendao.entity.GroupMessage;
import com.dravinix.up.group.GroupServer;
import com.dravinix.up.group.GroupServer.Person;
import com.dravinix.up.note.NoteDetailActivity;
import com.dravinix.up.server.UpServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static com.dravinix.up.group.GroupServer.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupMessageActivityTest {

    /**
     * The owner's messages (downloaded at login) hold a join application; opening the list marks the messages
     * read on the server, and agreeing from the application makes the applicant a member.
     */
    @Test
    public void agreesToAJoinApplication() {
        UpServer server = Host.server();
        Person owner = GroupServer.register(server, "13900000071");
        // The group requires validation, so joining goes through an application that lands in the
        // owner's messages.
        String gid = validatedGroup(owner);
        Person applicant = GroupServer.register(server, "13900000072");
        // The reason sent here is the text the apply screen is expected to show.
        applicant.call("POST", "groups/" + gid + "/apply", "{\"reason\":\"我也想加入\"}");

        Activity messages = openMessages(owner);
        List<GroupMessage> list = GroupMessageQueryUtil.getGroupMessageList();
        // Exactly one local message, of type 1, the join application.
        assertEquals(1, list.size());
        assertEquals(1, list.get(0).getType());
        // The unread count on the server drops to 0 only after the service the list started has
        // run.
        runStartedService();
        assertEquals(0, GroupServer.onApp(owner).data("GET", "group-messages/unread", null).getAsJsonArray().size());

        row(messages.findViewById(R.id.group_message_recycler_view), 0).performClick();
        Activity apply = Host.next();
        Host.idle(Duration.ofSeconds(1));
        assertEquals("我也想加入", ((TextView) apply.findViewById(R.id.group_apply_tv_information_detail)).getText().toString());
        apply.findViewById(R.id.group_apply_tv_agree).performClick();
        Host.idle(Duration.ofSeconds(1));

        assertEquals("已同意入群申请", ShadowToast.getTextOfLatestToast());
        assertTrue(apply.isFinishing());
        // Agreeing makes the applicant a member at 0, and the local message records apply status
        // 1.
        assertEquals(0, GroupServer.identity(applicant, gid));
        assertEquals(1, GroupMessageQueryUtil.getGroupMessageList().get(0).getApplyStatus());
    }

    /**
     * Refusing needs a reason; refusing for ever keeps the applicant out, and a handled application cannot be
     * agreed to afterwards.
     */
    @Test
    public void refusesForeverWithAReason() {
        UpServer server = Host.server();
        Person owner = GroupServer.register(server, "13900000073");
        String gid = validatedGroup(owner);
        Person applicant = GroupServer.register(server, "13900000074");
        applicant.call("POST", "groups/" + gid + "/apply", "{\"reason\":\"让我进去\"}");

        Activity messages = openMessages(owner);
        row(messages.findViewById(R.id.group_message_recycler_view), 0).performClick();
        Activity apply = Host.next();
        Host.idle(Duration.ofSeconds(1));
        apply.findViewById(R.id.group_apply_tv_refuse).performClick();
        Activity refuse = Host.next();

        // Confirming with an empty reason shows a toast and keeps the screen open.
        refuse.findViewById(R.id.title_text_tv_right).performClick();
        Host.idle(Duration.ZERO);
        assertEquals("请输入拒绝理由", ShadowToast.getTextOfLatestToast());
        assertFalse(refuse.isFinishing());

        ((EditText) refuse.findViewById(R.id.group_refuse_apply_et_input)).setText("名额已满");
        refuse.findViewById(R.id.title_text_tv_right).performClick();
        Host.idle(Duration.ofSeconds(1));
        assertEquals("已拒绝该申请", ShadowToast.getTextOfLatestToast());
        assertTrue(refuse.isFinishing());

        // The local message's entity_id is the application's id, used to query and retry it on the
        // server.
        String applyId = GroupMessageQueryUtil.getGroupMessageList().get(0).getEntity_id();
        JsonObject view = GroupServer.onApp(owner).data("GET", "group-applies/" + applyId, null).getAsJsonObject();
        // The refused application reads status 2, and a later agree is refused by the server.
        assertEquals(2, view.get("status").getAsInt());
        assertFalse(GroupServer.onApp(owner).call("POST", "group-applies/" + applyId + "/agree", null).get("success").getAsBoolean());
        // The applicant cannot apply again and stays out of the group at -1.
        assertFalse(applicant.call("POST", "groups/" + gid + "/apply", "{\"reason\":\"再试一次\"}").get("success").getAsBoolean());
        assertEquals(-1, GroupServer.identity(applicant, gid));
    }

    /** A note recommended in the group reaches its members; opening it shows the note and unpins the message. */
    @Test
    public void opensARecommendedNote() {
        UpServer server = Host.server();
        Person owner = GroupServer.register(server, "13900000075");
        String gid = owner.data("POST", "groups", "{\"title\":\"荐读小组\",\"avatar\":\"g.png\"}")
                .getAsJsonObject().get("gid").getAsString();
        Person member = GroupServer.joined(server, "13900000076", gid);
        String note = owner.data("POST", "notes", "{\"title\":\"间隔重复\",\"content\":\"复习\",\"privacy\":0,"
                + "\"snid\":\"1011\",\"status\":1}").getAsJsonObject().get("id").getAsString();
        // The owner sticking the note is what sends the recommendation message to the member.
        owner.call("POST", "groups/" + gid + "/notes/" + note + "/stick", null);

        Activity messages = openMessages(member);
        // The stuck note's id is stored locally for the group; opening the message clears it, as
        // the last assertion shows.
        assertEquals(note, GroupMessageQueryUtil.getStickNoteID(gid).get(0));
        row(messages.findViewById(R.id.group_message_recycler_view), 0).performClick();
        Activity detail = Host.next();

        assertTrue(detail instanceof NoteDetailActivity);
        assertEquals(note, detail.getIntent().getStringExtra("note_id"));
        assertTrue(GroupMessageQueryUtil.getStickNoteID(gid).isEmpty());
    }

    private static String validatedGroup(Person owner) {
        // need_validate 1 makes joins go through applications.
        return owner.data("POST", "groups", "{\"title\":\"审核小组\",\"avatar\":\"g.png\",\"need_validate\":1}")
                .getAsJsonObject().get("gid").getAsString();
    }

    private static Activity openMessages(Person me) {
        // storage allowed, as the main screen asks before the login's download
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = Host.logIn(me.phone, GroupServer.PASSWORD);
        // the login's download runs on background threads
        Host.await(() -> !GroupMessageQueryUtil.getGroupMessageList().isEmpty());
        main.findViewById(R.id.main_tv_group).performClick();
        Host.idle(Duration.ofSeconds(1));
        main.findViewById(R.id.group_iv_message).performClick();
        Activity messages = Host.next();
        Host.idle(Duration.ofSeconds(1));
        return messages;
    }

    /** Runs the service the screen started, as Android would. */
    private static void runStartedService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedService();
        // Other started services are skipped; if none matches, getNextStartedService returns null
        // and the loop throws.
        while (!SetMessageReadService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        // The service is created and given one start command with flags 0 and start id 1, then
        // allowed a second for its request.
        Robolectric.buildService(SetMessageReadService.class, intent).create().startCommand(0, 1);
        Host.idle(Duration.ofSeconds(1));
    }
}
