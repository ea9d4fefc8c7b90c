/*
 * Drives the feedback screen under Robolectric against the local test server reached through Host.
 * A message typed and sent must show up both in the screen's list and in the thread the server
 * returns for the logged-in user. One test has the server post a staff reply, then reopens the
 * screen from the My tab to see the reply listed under the message and its id stored as the last
 * one seen. The other test probes the length limits on both sides. After each test, settle leaves
 * a second of main-looper time so posted work can finish.
 */
package com.dravinix.up.my;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.utils.model.SPUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.server.UpServer;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.dravinix.up.my.MyFragmentTest.click;
import static com.dravinix.up.my.MyFragmentTest.tap;
import static com.dravinix.up.my.MyFragmentTest.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /** A message is sent and shown; the staff's reply is shown the next time, under it, and marked as seen. */
    @Test
    public void sendsFeedbackAndSeesTheReply() throws Exception {
        UpServer server = Host.server();
        // Registers a fresh number first, so the thread starts empty and the one-row count below
        // holds.
        MyFragmentTest.register(server, "13600136000");
        Activity main = MyFragmentTest.openMyTab("13600136000", "pass1234");
        Activity feedback = click(main, R.id.mine_item_feedback);
        ((TextView) feedback.findViewById(R.id.feedback_et_input)).setText("希望增加夜间模式");
        tap(feedback.findViewById(R.id.feekback_tv_send));
        assertEquals(feedback.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
        // A successful send clears the input, so a second tap would not resend the same text.
        assertEquals("", ((TextView) feedback.findViewById(R.id.feedback_et_input)).getText().toString());
        RecyclerView rows = feedback.findViewById(R.id.feek_rv_massage);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("希望增加夜间模式", text(rows.getChildAt(0), R.id.feekback_tv_content));
        // The thread is newest first, so index 0 is the message just sent.
        assertEquals("希望增加夜间模式", thread().get(0).getAsJsonObject().get("text").getAsString());

        server.replyFeedback(GreenDaoUtil.getUser().getUid(), "已收到，我们会考虑");
        // The reply is checked on a freshly opened screen rather than on the one already showing.
        feedback.finish();
        feedback = click(main, R.id.mine_item_feedback);
        rows = feedback.findViewById(R.id.feek_rv_massage);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("已收到，我们会考虑", text(rows.getChildAt(1), R.id.feekback_tv_content));
        // After the reply, the newest entry at index 0 is the staff's, so the stored id must be
        // the reply's and not the message's.
        assertEquals(thread().get(0).getAsJsonObject().get("id").getAsString(), SPUtil.readReplyId());
    }

    /** A message takes 6 to 600 characters. */
    @Test
    public void feedbackLength() throws Exception {
        // The returned server is not used, since no reply is staged here.
        Host.server();
        Activity feedback = click(MyFragmentTest.openMyTab("13800138000", "up123456"), R.id.mine_item_feedback);
        TextView input = feedback.findViewById(R.id.feedback_et_input);
        // Five characters, one under the minimum of six, give the too-short toast; the 601
        // characters below give the too-long one.
        input.setText("五个字而已");
        tap(feedback.findViewById(R.id.feekback_tv_send));
        assertEquals(feedback.getString(R.string.feedback_text_can_not_be_less_than_5_characters), ShadowToast.getTextOfLatestToast());
        input.setText(repeat('长', 601));
        tap(feedback.findViewById(R.id.feekback_tv_send));
        assertEquals(feedback.getString(R.string.feedback_text_can_not_be_more_than_600_characters), ShadowToast.getTextOfLatestToast());
        // Neither rejected text reached the server.
        assertEquals(0, thread().size());

        input.setText("六个字的反馈");
        tap(feedback.findViewById(R.id.feekback_tv_send));
        input.setText(repeat('长', 600));
        tap(feedback.findViewById(R.id.feekback_tv_send));
        // Newest first: the 600-character text sent last is at index 0 and the six-character one
        // at index 1, so both limits are inclusive.
        assertEquals(repeat('长', 600), thread().get(0).getAsJsonObject().get("text").getAsString());
        assertEquals("六个字的反馈", thread().get(1).getAsJsonObject().get("text").getAsString());
    }

    @After
    public void settle() {
        Host.idle(Duration.ofSeconds(1));
    }

    /**
     * Builds n copies of c; an n of zero gives an empty string.
     */
    private static String repeat(char c, int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) s.append(c);
        return s.toString();
    }

    /** The user's feedback thread on the server, newest first. */
    private static JsonArray thread() {
        // A limit of 1000 is far above the few entries a test writes, so the whole thread comes
        // back in one page.
        return Host.api("GET", "feedback?limit=1000", GreenDaoUtil.getUser().getToken(), null).getAsJsonArray("data");
    }
}
