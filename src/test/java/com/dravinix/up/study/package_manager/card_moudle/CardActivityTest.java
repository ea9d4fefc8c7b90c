package com.dravinix.up.study.package_manager.card_moudle;

import android.app.Dialog;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.common.utils.model.SDCardUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.study.add_card.AddCardActivity;
import com.dravinix.up.study.package_manager.PackageManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dravinix.up.study.package_manager.PackageManagerActivityTest.click;
import static com.dravinix.up.study.package_manager.PackageManagerActivityTest.latestPopup;
import static com.dravinix.up.study.package_manager.PackageManagerActivityTest.openManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {

    /**
     * In a package of one's own, with two cards made not for learning, one is added to
     * learning from its row and marked mastered (two confirms: period 6, then 7), the other is
     * deleted. The tables hold the result and the changes wait in the sync queue.
     */
    @Test
    public void managesTheCardsOfAPackage() throws InterruptedException {
        Host.server();
        PackageManagerActivity manager = openManager();
        createPackage(manager, "单词");
        CardActivity cards = openPackage(manager, "单词");
        addCard(cards, "apple", "苹果");
        // a card's id and rank are the clock's seconds (the real clock; the looper's idling does not move it):
        // the second card, a second later, is the newer one, listed first
        Thread.sleep(1000);
        addCard(cards, "pear", "梨");
        String puuid = PackageBeanQueryUtil.hasPackageBeanByName("单词").getPuuid();

        cards = (CardActivity) Host.start(cards.getIntent());
        RecyclerView list = cards.findViewById(R.id.card_recycler_view);
        assertEquals(Arrays.asList("pear", "apple"), titles(list));
        String apple = cuuid("apple");
        String pear = cuuid("pear");
        assertEquals(0, status(apple));
        assertNull(memory(apple));

        // a tap previews the card, in a pager over the package's cards
        click(row(list, "apple"));
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof CardViewDialog && preview.isShowing());
        ViewPager pager = preview.findViewById(R.id.card_view_vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        click(preview.findViewById(R.id.dialog_card_view_close));
        assertFalse(preview.isShowing());

        // add to learning from the row: status 1, period 0, a memory row, queued
        View review = row(list, "apple").findViewById(R.id.item_card_rl_review);
        assertEquals(View.VISIBLE, review.getVisibility());
        click(review);
        assertEquals(1, status(apple));
        assertEquals(Arrays.asList(1, 0), memory(apple));
        assertTrue(queued("sync_card_memory", apple));
        assertEquals(View.GONE, row(list, "apple").findViewById(R.id.item_card_rl_review).getVisibility());
        assertEquals(View.VISIBLE, row(list, "apple").findViewById(R.id.item_card_card_progress_view).getVisibility());

        // mastered: the first confirm leaves it one step short, the second finishes it
        markMastered(list, "apple");
        assertEquals(Arrays.asList(1, 6), memory(apple));
        assertEquals(6, period(apple));
        markMastered(list, "apple");
        assertEquals(2, status(apple));
        assertEquals(7, period(apple));
        assertEquals(Arrays.asList(2, 7), memory(apple));
        longPress(list, "apple");
        assertEquals(View.VISIBLE, popup(R.id.card_long_click_ll_re_learn).getVisibility());
        assertEquals(View.GONE, popup(R.id.card_long_click_ll_finish).getVisibility());
        cards.onBackPressed();
        Host.idle(Duration.ofSeconds(1));

        // delete, after the prompt: the row, the card and its memory go; the delete is queued
        click(row(list, "pear").findViewById(R.id.item_card_rl_review));
        assertEquals(Arrays.asList(1, 0), memory(pear));
        longPress(list, "pear");
        click(popup(R.id.card_long_click_ll_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.prompt_tv_positive));
        assertEquals(Arrays.asList("apple"), titles(list));
        assertNull(cuuid("pear"));
        assertNull(memory(pear));
        assertTrue(queued("sync_card_delete/" + puuid, pear));
        assertEquals(2, status(apple));
    }

    /**
     * What a row offers follows the card's package and state: the guide package (not one's own)
     * has no "+" and no edit or delete; the progress view offers relearn only once the card has
     * moved past period 0. Quitting puts the card back to "add to learning" and queues the quit;
     * relearning, from the progress view or from a mastered card's menu, starts it over at period
     * 0 in the card and in its memory.
     */
    @Test
    public void rowActionsFollowThePackageAndTheCardsState() {
        Host.server();
        CardActivity cards = openPackage(openManager(), "新手引导");
        RecyclerView list = cards.findViewById(R.id.card_recycler_view);
        assertEquals(View.GONE, cards.findViewById(R.id.title_image_iv_right_first).getVisibility());
        assertEquals(3, titles(list).size());
        longPress(list, "欢迎使用");
        assertEquals(View.GONE, popup(R.id.card_long_click_ll_edit).getVisibility());
        assertEquals(View.GONE, popup(R.id.card_long_click_ll_delete).getVisibility());
        assertEquals(View.VISIBLE, popup(R.id.card_long_click_ll_finish).getVisibility());
        cards.onBackPressed();
        Host.idle(Duration.ofSeconds(1));
        String welcome = cuuid("欢迎使用");

        // learning at period 0: the progress view offers quit only
        click(row(list, "欢迎使用").findViewById(R.id.item_card_rl_review));
        click(row(list, "欢迎使用").findViewById(R.id.item_card_card_progress_view));
        assertEquals(View.GONE, popup(R.id.popup_card_progress_tv_re_learn).getVisibility());
        click(popup(R.id.popup_card_progress_tv_quite_learn));
        Host.idle(Duration.ofSeconds(1));
        assertEquals(0, status(welcome));
        assertTrue(queued("sync_card_quit", welcome));
        assertEquals(View.VISIBLE, row(list, "欢迎使用").findViewById(R.id.item_card_rl_review).getVisibility());

        // past period 0 the progress view's relearn starts over
        click(row(list, "欢迎使用").findViewById(R.id.item_card_rl_review));
        markMastered(list, "欢迎使用");
        assertEquals(6, period(welcome));
        click(row(list, "欢迎使用").findViewById(R.id.item_card_card_progress_view));
        assertEquals(View.VISIBLE, popup(R.id.popup_card_progress_tv_re_learn).getVisibility());
        click(popup(R.id.popup_card_progress_tv_re_learn));
        Host.idle(Duration.ofSeconds(1));
        assertEquals(0, period(welcome));
        assertEquals(1, status(welcome));
        assertEquals(Arrays.asList(1, 0), memory(welcome));

        // a mastered card's menu offers relearn, which starts it over too
        markMastered(list, "欢迎使用");
        markMastered(list, "欢迎使用");
        assertEquals(Arrays.asList(2, 7), memory(welcome));
        longPress(list, "欢迎使用");
        click(popup(R.id.card_long_click_ll_re_learn));
        assertEquals(1, status(welcome));
        assertEquals(0, period(welcome));
        assertEquals(Arrays.asList(1, 0), memory(welcome));
        assertEquals(View.GONE, row(list, "欢迎使用").findViewById(R.id.item_card_rl_review).getVisibility());
    }

    private static void markMastered(RecyclerView list, String title) {
        longPress(list, title);
        click(popup(R.id.card_long_click_ll_finish));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_default_tv_positive));
    }

    static void createPackage(PackageManagerActivity manager, String title) {
        click(manager.findViewById(R.id.title_image_iv_right_second));
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.dialog_package_et_input)).setText(title);
        click(create.findViewById(R.id.dialog_package_tv_confirm));
    }

    static CardActivity openPackage(PackageManagerActivity manager, String title) {
        RecyclerView packages = manager.findViewById(R.id.package_manager_recycler_view);
        Host.idle(Duration.ofMillis(100));
        for (int i = 0; i < packages.getAdapter().getItemCount(); i++) {
            View row = packages.findViewHolderForAdapterPosition(i).itemView;
            if (title.equals(((TextView) row.findViewById(R.id.item_package_tv_name)).getText().toString())) {
                click(row);
                return (CardActivity) Host.next();
            }
        }
        throw new AssertionError("no package " + title);
    }

    /** Makes a card through the package's "+", with auto-learn off. */
    private static void addCard(CardActivity cards, String front, String back) {
        click(cards.findViewById(R.id.title_image_iv_right_first));
        AddCardActivity add = (AddCardActivity) Host.next();
        ((EditText) add.findViewById(R.id.add_card_et_input_front)).setText(front);
        ((EditText) add.findViewById(R.id.add_card_et_input_back)).setText(back);
        if (add.findViewById(R.id.add_card_ib_auto_learn).isSelected()) {
            click(add.findViewById(R.id.add_card_ib_auto_learn));
        }
        click(add.findViewById(R.id.title_text_tv_right));
        assertTrue(add.isFinishing());
    }

    private static List<String> titles(RecyclerView list) {
        Host.idle(Duration.ofMillis(100));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            titles.add(((TextView) row.itemView.findViewById(R.id.item_card_tv_title)).getText().toString());
        }
        return titles;
    }

    private static View row(RecyclerView list, String title) {
        int position = titles(list).indexOf(title);
        assertTrue(title, position >= 0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void longPress(RecyclerView list, String title) {
        assertTrue(row(list, title).performLongClick());
        Host.idle(Duration.ofMillis(100));
    }

    private static View popup(int id) {
        return latestPopup().getContentView().findViewById(id);
    }

    private static boolean queued(String folder, String cuuid) {
        return new File(SDCardUtil.getFilePath(folder), cuuid).exists();
    }

    // the tables as stored, not the session's cached entities

    private static String cuuid(String title) {
        try (Cursor c = query("SELECT CUUID FROM CARD WHERE TITLE = ?", title)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static int status(String cuuid) {
        try (Cursor c = query("SELECT STATUS FROM CARD WHERE CUUID = ?", cuuid)) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }

    private static int period(String cuuid) {
        try (Cursor c = query("SELECT FINISH_PERIOD FROM CARD WHERE CUUID = ?", cuuid)) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }

    /** The card's memory row as [status, finish_period], or null. */
    private static List<Integer> memory(String cuuid) {
        try (Cursor c = query("SELECT STATUS, FINISH_PERIOD FROM CARD_MEMORY WHERE CUUID = ?", cuuid)) {
            assertTrue(c.getCount() <= 1);
            return c.moveToFirst() ? Arrays.asList(c.getInt(0), c.getInt(1)) : null;
        }
    }

    private static Cursor query(String sql, String value) {
        return GreenDaoUtil.getDaoSession().getDatabase().rawQuery(sql, new String[]{value});
    }
}
