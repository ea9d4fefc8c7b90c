/*
 * Checks the learning ranking reached from a group's information page. The owner creates a group,
 * a member joins, takes a free course and syncs progress for three sections, and the owner then
 * opens the ranking. Rows are read straight from the adapter's data rather than from the views,
 * and compared field by field: each field is a list with one entry for each course the member
 * owns.
 */
package com.dravinix.up.group.detail;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.group.GroupServer;
import com.dravinix.up.group.GroupServer.Person;
import com.dravinix.up.group.model.OverViewLearnData;
import com.dravinix.up.server.UpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static com.dravinix.up.group.detail.GroupInformationActivityTest.openInformation;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OverviewLearningActivityTest {

    /**
     * From the group's information page, the learning ranking lists every member with the courses they own
     * and the sections they finished, the most finished first.
     */
    @Test
    public void ranksMembersByFinishedSections() {
        UpServer server = Host.server();
        Person owner = GroupServer.register(server, "13900000061");
        String gid = owner.data("POST", "groups", "{\"title\":\"学习小组\",\"avatar\":\"g.png\"}")
                .getAsJsonObject().get("gid").getAsString();
        Person member = GroupServer.joined(server, "13900000062", gid);
        // This order gives the member the only course it owns here; its title is the one asserted
        // in the first row.
        member.call("POST", "orders/free", "{\"scid\":\"201\"}");
        // Two of the three records reach progress 100 and one stops at 40, matching the complete
        // count of 2 asserted below.
        member.call("POST", "sync/section-memory", "{\"value\":{"
                + "\"m1\":{\"cid\":\"101\",\"snid\":\"1011\",\"progress\":100,\"end_at\":0},"
                + "\"m2\":{\"cid\":\"101\",\"snid\":\"1012\",\"progress\":100,\"end_at\":0},"
                + "\"m3\":{\"cid\":\"101\",\"snid\":\"1013\",\"progress\":40,\"end_at\":0}}}");

        openInformation(owner.phone, GroupServer.PASSWORD).findViewById(R.id.group_information_rl_overview).performClick();
        Activity ranking = Host.next();
        Host.idle(Duration.ofSeconds(1));

        List<OverViewLearnData> rows = rows(ranking);
        // Two rows: the member ranks first with two finished sections, and the owner, who owns no
        // course, comes second with empty lists.
        assertEquals(2, rows.size());
        assertEquals("用户0062", rows.get(0).getUserName());
        assertEquals(Arrays.asList("学习方法入门"), rows.get(0).getTitle());
        assertEquals(Arrays.asList(2), rows.get(0).getCompleteCount());
        assertEquals(Arrays.asList(3), rows.get(0).getSectionCount());
        assertEquals("用户0061", rows.get(1).getUserName());
        assertEquals(0, rows.get(1).getTitle().size());
    }

    @SuppressWarnings("unchecked")
    private static List<OverViewLearnData> rows(Activity ranking) {
        RecyclerView list = ranking.findViewById(R.id.overview_learning_list);
        // The adapter's own data list is returned, so the assertions see exactly what the screen
        // binds.
        return ((BaseQuickAdapter<OverViewLearnData, ?>) list.getAdapter()).getData();
    }
}
