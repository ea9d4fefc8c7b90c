package com.dravinix.up.audio.view;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.audio.AudioPlayerActivity;
import com.dravinix.up.audio.MediaSessionHost;
import com.dravinix.up.common.query.CardMemoryQueryUtil;
import com.dravinix.up.common.query.CardQueryUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.CardMemory;
import com.dravinix.up.group.GroupServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dravinix.up.audio.MediaSessionHost.openCourse;
import static com.dravinix.up.audio.MediaSessionHost.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionHost.class, MediaSessionHost.Controller.class})
public class CardPageTest {

    /**
     * In the player of a section of an owned course, the cards tab lists the section's cards, and
     * one added to learning from its row is stored as learning, with its memory.
     */
    @Test
    public void listsTheSectionsCardsAndAddsOneToLearning() {
        Activity main = logIn();
        Activity course = openCourse(main, R.id.study_course_frist);
        // the free course is claimed: it is owned from here on
        course.findViewById(R.id.course_v1_buy_price).performClick();
        Host.idle(Duration.ZERO);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_purchase_tv_confirm).performClick();
        Host.idle(Duration.ofSeconds(2));
        assertEquals(0, CardQueryUtil.getCardByCuuid("5011").getStatus());

        RecyclerView list = cardsTab(play(course, 0));
        assertEquals(Arrays.asList("遗忘曲线", "间隔重复"), texts(list, R.id.item_card_tv_title));
        assertEquals(Arrays.asList("记忆的规律", "记忆的规律"), texts(list, R.id.item_card_tv_package_name));

        click(GroupServer.row(list, 0).findViewById(R.id.item_card_rl_review));
        Card card = CardQueryUtil.getCardByCuuid("5011");
        assertEquals(1, card.getStatus());
        assertEquals(0, card.getFinish_period());
        CardMemory memory = CardMemoryQueryUtil.getCardMemoryByCardUuid("5011");
        assertNotNull(memory);
        assertEquals("pkg-101", memory.getPuuid());
        assertEquals(View.GONE, GroupServer.row(list, 0).findViewById(R.id.item_card_rl_review).getVisibility());
        assertEquals(0, CardQueryUtil.getCardByCuuid("5012").getStatus());
    }

    /**
     * In the player of a course not bought (its trial section), the cards tab shows the section's
     * card, fetched by its version id, and its row can't add it to learning. Nothing is stored.
     */
    @Test
    public void anUnboughtCoursesCardCannotBeAdded() {
        Activity main = logIn();
        long cards = GreenDaoUtil.getDaoSession().getCardDao().count();
        Activity course = openCourse(main, R.id.study_course_second);
        RecyclerView list = cardsTab(play(course, 0));
        assertEquals(Arrays.asList("晚间计划"), texts(list, R.id.item_card_tv_title));
        assertEquals(Arrays.asList("做计划"), texts(list, R.id.item_card_tv_package_name));
        ShadowToast.reset();
        click(GroupServer.row(list, 0).findViewById(R.id.item_card_rl_review));
        assertEquals(course.getString(R.string.tip_find_card_no_buy), ShadowToast.getTextOfLatestToast());
        assertEquals(cards, GreenDaoUtil.getDaoSession().getCardDao().count());
        assertNull(CardMemoryQueryUtil.getCardMemoryByCardUuid("5021"));
    }

    /* ---------------- helpers ---------------- */

    private static Activity logIn() {
        Host.server();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity main = Host.logIn("13800138000", "up123456");
        Host.idle(Duration.ofSeconds(2));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    /** Selects the player's "卡片" tab and returns its card list. */
    private static RecyclerView cardsTab(AudioPlayerActivity player) {
        TabLayout tabs = player.findViewById(R.id.audio_player_tab);
        assertEquals("卡片", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();
        Host.idle(Duration.ofSeconds(1));   // a course not bought: its cards come from the server
        return player.findViewById(R.id.cardtab_cardlist);
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) GroupServer.row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** A tap, then what it posts. */
    private static void click(View view) {
        assertTrue(view.performClick());
        Host.idle(Duration.ofMillis(200));
    }
}
