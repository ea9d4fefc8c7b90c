/*
 * A single test walks the search flow. It first claims the free first course from its page so its
 * sections are stored, then searches "学习" from the study tab and checks three section rows, a
 * hidden audio block and the highlight on the course name. Next it opens the all-results screen,
 * where a row of the owned course launches the player, and searches "复盘" to reach an unowned
 * course's page. assertHighlighted checks for a single ForegroundColorSpan at given bounds,
 * findEditText digs the input out of the search view, and logIn tolerates a late login answer.
 */
package com.dravinix.up.study.course;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.audio.AudioPlayerActivity;
import com.dravinix.up.find.CourseActivityV1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeSearchActivityTest {

    /** A keyword finds course sections with the keyword highlighted; "more" shows them all, a new keyword searches again; a row of an owned course plays it in the player, one of an unowned course opens its page. */
    @Test
    public void searchesAndHighlightsTheKeyword() {
        Host.server();
        // Every media source reports a 2000 ms duration with no preparation delay, so the player
        // can prepare without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity main = logIn();
        // Extra time for the main screen's course data before the course entry is tapped.
        Host.idle(Duration.ofSeconds(2));
        // the first course ("学习方法入门", free) is claimed from its page, so its sections are stored
        main.findViewById(R.id.study_course_frist).performClick();
        Activity shop = Host.next();
        shop.findViewById(R.id.course_v1_buy_price).performClick();
        Host.idle(Duration.ZERO);
        // The purchase confirmation sits in a popup, reached through the latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_purchase_tv_confirm).performClick();
        Host.idle(Duration.ofSeconds(2));
        // Clears launches left by the claim so the later getNextStartedActivity sees only the
        // player.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.study_title_search).performClick();
        Activity search = Host.next();
        // search_keyword_view is a container; the input is found by walking its children.
        EditText box = findEditText(search.findViewById(R.id.search_keyword_view));
        box.setText("学习");
        // Fires the keyboard's search action, which starts the search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.idle(Duration.ofSeconds(2));
        RecyclerView sections = search.findViewById(R.id.search_keyword_course_recycler);
        assertEquals(3, sections.getAdapter().getItemCount());
        // Only section results are expected, so the audio block stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.search_keyword_audio_rl).getVisibility());
        TextView course = sections.getChildAt(0).findViewById(R.id.item_home_search_course_other);
        assertEquals("学习方法入门", course.getText().toString());
        // "学习" is the first two characters of "学习方法入门", so the span runs from 0 to 2, with the end
        // exclusive.
        assertHighlighted(course, 0, 2);

        search.findViewById(R.id.search_keyword_course_more).performClick();
        Activity all = Host.next();
        assertEquals(AllSearchResultActivity.class, all.getClass());
        RecyclerView allList = all.findViewById(R.id.all_search_list);
        assertEquals(3, allList.getAdapter().getItemCount());
        assertHighlighted((TextView) allList.getChildAt(0).findViewById(R.id.item_home_search_course_other), 0, 2);
        // The course was claimed above, so its row starts the player, which is checked through the
        // started intent's component.
        allList.getChildAt(0).performClick();
        Host.idle(Duration.ofSeconds(1));
        assertEquals(AudioPlayerActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        EditText title = all.findViewById(R.id.all_search_title);
        // The all-results screen has its own input; a new keyword refills the same list.
        title.setText("复盘");
        title.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.idle(Duration.ofSeconds(2));
        assertEquals(1, allList.getAdapter().getItemCount());
        allList.getChildAt(0).performClick();
        // "复盘" matches one section of a course not owned, so the tap opens that course's page
        // instead.
        Activity page = Host.next();
        assertEquals(CourseActivityV1.class, page.getClass());
        assertEquals("时间管理进阶", ((TextView) page.findViewById(R.id.course_v1_name)).getText().toString());
    }

    private static void assertHighlighted(TextView view, int start, int end) {
        // Fails with a ClassCastException if the text carries no spans at all.
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(start, text.getSpanStart(spans[0]));
        assertEquals(end, text.getSpanEnd(spans[0]));
    }

    /**
     * Depth-first, returning the first EditText met in child order, or null when there is none.
     */
    private static EditText findEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEditText(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** Host.logIn, giving the login's answer more time on a busy machine. */
    static Activity logIn() {
        Activity main = Host.logIn("13800138000", "up123456");
        // A null from Host.logIn is taken to mean the main screen has not started yet; after three
        // more seconds the next started activity is used.
        if (main == null) {
            Host.idle(Duration.ofSeconds(3));
            main = Host.next();
        }
        return main;
    }
}
