/*
 * Tests the review screen and the due-card rules under Robolectric. The first test adds three
 * guide cards to learning from their package and checks the Study tab's due count. It then answers
 * each card in ReviewActivity and checks local and server memory after a sync. The second test
 * inserts cards straight into an own package with chosen periods and finish times, checks exactly
 * which are due, and answers them in the order the review list gives. It then compares each card's
 * new period, status and memory. answer, tap and swipeRight drive the slide panel with synthetic
 * touch events.
 */
package com.dravinix.up.study.review;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.query.CardMemoryQueryUtil;
import com.dravinix.up.common.query.CardQueryUtil;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.common.update.CardUpdateUtil;
import com.dravinix.up.common.utils.TimeUtil;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.CardMemory;
import com.dravinix.up.greendao.entity.PackageBean;
import com.dravinix.up.main.MainActivity;
import com.dravinix.up.study.package_manager.card_moudle.CardActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.dravinix.up.study.package_manager.PackageManagerActivityTest.click;
import static com.dravinix.up.study.package_manager.PackageManagerActivityTest.latestPopup;
import static com.dravinix.up.study.package_manager.PackageManagerActivityTest.logIn;
import static com.dravinix.up.study.package_manager.PackageManagerActivityTest.openManager;
import static com.dravinix.up.study.package_manager.PackageManagerActivityTest.serverGet;
import static com.dravinix.up.study.package_manager.PackageManagerActivityTest.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReviewActivityTest {

    /**
     * One day in seconds, the unit the tests add to and subtract from TimeUtil.timeToInt().
     */
    private static final int DAY = 24 * 3600;

    /**
     * The guide package's cards are added to learning, the Study tab counts them as due and
     * opens the review; each card is flipped and answered. Guide cards are mastered at once
     * (period 7), and after the sync the server hands them out with that memory.
     */
    @Test
    public void reviewsDueCardsFromTheStudyTab() {
        Host.server();
        Activity manager = openManager();
        RecyclerView packages = manager.findViewById(R.id.package_manager_recycler_view);
        Host.idle(Duration.ofMillis(100));
        // The first row is the package whose cards 5901 to 5903 are checked later.
        assertTrue(packages.findViewHolderForAdapterPosition(0).itemView.performClick());
        CardActivity cards = (CardActivity) Host.next();
        RecyclerView list = cards.findViewById(R.id.card_recycler_view);
        Host.idle(Duration.ofMillis(100));
        // Tapping each row's review button puts the first three cards into learning, which the
        // Study tab then counts as due.
        for (int i = 0; i < 3; i++) {
            click(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_card_rl_review));
        }

        // back on the main screen the Study tab counts the due cards
        Activity main = Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.idle(Duration.ofSeconds(1));
        assertEquals("3", ((TextView) main.findViewById(R.id.study_tv_review_number)).getText().toString());
        click(main.findViewById(R.id.study_rv_review));
        ReviewActivity review = (ReviewActivity) Host.next();

        TextView number = review.findViewById(R.id.card_item_first).findViewById(R.id.card_item_front_tv_current_number);
        // The counter reads current position over the total due.
        assertEquals("1/3", number.getText().toString());
        // Remember, forget and vague all end at period 7 below, because guide cards are mastered
        // whatever the answer.
        answer(review, R.id.review_card_slide_panel_tv_remember);
        answer(review, R.id.review_card_slide_panel_tv_forget);
        answer(review, R.id.review_card_slide_panel_tv_vague);
        // This area shows once no card is left to review.
        assertEquals(View.VISIBLE, review.findViewById(R.id.review_card_ll_under).getVisibility());
        for (String cuuid : new String[]{"5901", "5902", "5903"}) {
            assertEquals(7, CardQueryUtil.getCardByCuuid(cuuid).getFinish_period());
            assertEquals(2, CardQueryUtil.getCardByCuuid(cuuid).getStatus());
            assertEquals(2, CardMemoryQueryUtil.getCardMemoryByCardUuid(cuuid).getStatus());
        }
        assertTrue(CardQueryUtil.getReviewCardList().isEmpty());
        click(review.findViewById(R.id.review_card_tv_return_main));
        assertTrue(review.isFinishing());

        sync();
        for (JsonElement e : serverGet("guide-package").getAsJsonObject("data").getAsJsonArray("cards")) {
            JsonObject memory = e.getAsJsonObject().getAsJsonObject("latestMemory");
            // The server names the period finished_period and marks mastery with is_finish 1,
            // where the phone keeps finish_period and status 2.
            assertEquals(7, memory.get("finished_period").getAsInt());
            assertEquals(1, memory.get("is_finish").getAsInt());
        }
    }

    /**
     * Due when the days since finish_at reach {0,1,2,3,5,7,9}[period]; learning cards only.
     * Remember and a swipe to the right raise the period, vague keeps it, forget resets it;
     * period 7 masters the card; "mastered" from the more menu moves it on without a second change.
     */
    @Test
    public void dueCardsAndAnswersFollowTheReviewRules() {
        Host.server();
        logIn();
        PackageBean diy = new PackageBean();
        diy.setPuuid("8000");
        diy.setTitle("自己的");
        diy.setBelong(1);
        // belong 1 makes the package the user's own; every card below is inserted with puuid 8000.
        PackageBeanQueryUtil.insertPackage(diy);
        int now = TimeUtil.timeToInt();
        // due: period 1 a day ago, period 4 five days ago, period 6 nine days ago, period 0 now
        learning("8001", 1, now - DAY);
        learning("8002", 4, now - 5 * DAY);
        learning("8003", 6, now - 9 * DAY);
        learning("8004", 0, now);
        learning("8005", 5, now - 7 * DAY);
        // not due: period 2 a day ago, period 5 six days ago; not learning: quit or mastered
        learning("8101", 2, now - DAY);
        learning("8102", 5, now - 6 * DAY);
        Card quit = card("8103", 3, now - 9 * DAY);
        // Status 0 keeps this card out of review even though it is nine days past its period-3
        // interval.
        quit.setStatus(0);
        CardUpdateUtil.insertAllCard(java.util.Arrays.asList(quit));
        Card mastered = card("8104", 7, now - 9 * DAY);
        mastered.setStatus(2);
        CardUpdateUtil.insertAllCard(java.util.Arrays.asList(mastered));

        ReviewActivity review = (ReviewActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), ReviewActivity.class));
        // The dialog shown when the review opens is closed before the panel is driven.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        Map<String, Integer> before = new HashMap<>();
        // Records the starting period of every due card; the map must equal exactly the five due
        // cards, so no card is missing and none is extra.
        for (Card c : CardQueryUtil.getReviewCardList()) before.put(c.getCuuid(), c.getFinish_period());
        Map<String, Integer> due = new HashMap<>();
        due.put("8001", 1);
        due.put("8002", 4);
        due.put("8003", 6);
        due.put("8004", 0);
        due.put("8005", 5);
        assertEquals(due, before);
        List<String> order = new java.util.ArrayList<>();
        // The answers below are applied in the panel's order, which this list of the same query is
        // taken to match.
        for (Card c : CardQueryUtil.getReviewCardList()) order.add(c.getCuuid());

        answer(review, R.id.review_card_slide_panel_tv_remember);       // +1
        answer(review, R.id.review_card_slide_panel_tv_vague);          // kept
        // A right swipe counts as remember.
        swipeRight(review);                                              // +1
        answer(review, R.id.review_card_slide_panel_tv_forget);         // back to 0
        // "mastered" from the more menu: period 6 goes to 7, any other to 6; the card leaves upward
        click(review.findViewById(R.id.review_card_slide_panel_iv_more));
        click(latestPopup().getContentView().findViewById(R.id.popup_review_more_tv_finish));
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_default_tv_positive));
        Host.idle(Duration.ofSeconds(2));

        // Example: if the fifth card is 8003 at period 6, mastered gives 7; any other card gives
        // 6, and the forgotten fourth card gives 0 whatever it had.
        int[] expected = {before.get(order.get(0)) + 1, before.get(order.get(1)), before.get(order.get(2)) + 1, 0,
                before.get(order.get(4)) == 6 ? 7 : 6};
        for (int i = 0; i < 5; i++) {
            Card c = CardQueryUtil.getCardByCuuid(order.get(i));
            assertEquals(order.get(i), expected[i], c.getFinish_period());
            // Status 2 goes with period 7 and above, and status 1 goes with learning below that.
            assertEquals(order.get(i), expected[i] >= 7 ? 2 : 1, c.getStatus());
            CardMemory memory = CardMemoryQueryUtil.getCardMemoryByCardUuid(order.get(i));
            assertEquals(expected[i], memory.getFinish_period());
        }
        // answered today: none is due again today but the one sent back to period 0
        assertEquals(java.util.Arrays.asList(order.get(3)), cuuids(CardQueryUtil.getReviewCardList()));
    }

    private static List<String> cuuids(List<Card> cards) {
        List<String> list = new java.util.ArrayList<>();
        for (Card c : cards) list.add(c.getCuuid());
        return list;
    }

    /**
     * Leaves the status unset; callers choose learning, quit or mastered.
     */
    private static Card card(String cuuid, int period, int finishAt) {
        Card card = new Card();
        card.setCuuid(cuuid);
        card.setPuuid("8000");
        card.setTitle("卡 " + cuuid);
        card.setContent("背面 " + cuuid);
        card.setFinish_period(period);
        card.setFinish_at(finishAt);
        return card;
    }

    /**
     * Inserts a learning card (status 1) one at a time, through the same bulk insert the other
     * cards use.
     */
    private static void learning(String cuuid, int period, int finishAt) {
        Card card = card(cuuid, period, finishAt);
        card.setStatus(1);
        CardUpdateUtil.insertAllCard(java.util.Arrays.asList(card));
    }

    /** Taps the top card to flip it, then the answer button that shows on its back. */
    private static void answer(ReviewActivity review, int button) {
        CardSlidePanel panel = review.findViewById(R.id.card_slide_panel);
        tap(panel);
        // The bottom answer bar only shows once the card is flipped, so this proves the tap turned
        // it.
        assertEquals(View.VISIBLE, review.findViewById(R.id.review_card_slide_panel_rl_bottom).getVisibility());
        click(review.findViewById(button));
        // Two seconds let the answered card animate off before the next answer.
        Host.idle(Duration.ofSeconds(2));
    }

    private static void tap(View view) {
        // Down and up come 50 ms apart at the same centre point, so the panel sees a tap, not a
        // drag.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.idle(Duration.ofSeconds(1));
    }

    private static void swipeRight(ReviewActivity review) {
        View panel = review.findViewById(R.id.card_slide_panel);
        float x = panel.getWidth() / 2f, y = panel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of width/20 each carry the finger half a width to the right; at 1080 px that
        // is 54 px per step, ending at the right edge.
        for (int i = 1; i <= 10; i++) {
            panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + i * panel.getWidth() / 20f, y, 0));
        }
        // Lifting 120 ms after touch-down, half a width from the start, makes the swipe fast and
        // long enough to send the card off to the right.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + panel.getWidth() / 2f, y, 0));
        Host.idle(Duration.ofSeconds(2));
    }
}
