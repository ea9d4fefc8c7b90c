package com.dravinix.up.study.package_manager;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.study.package_manager.card_moudle.CardViewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.dravinix.up.study.package_manager.PackageManagerActivityTest.click;
import static com.dravinix.up.study.package_manager.PackageManagerActivityTest.openManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardSearchActivityTest {

    /**
     * From the package manager's search box a word finds the cards holding it in their title
     * or their content, and only those; a word no card holds shows the "search failed" placeholder.
     */
    @Test
    public void findsMyCardsByAWord() {
        Host.server();
        // the login's download brings the guide package and its three cards
        click(openManager().findViewById(R.id.package_manager_rl_search));
        CardSearchActivity search = (CardSearchActivity) Host.next();
        EditText input = search.findViewById(R.id.search_view_et_input);
        RecyclerView list = search.findViewById(R.id.card_search_recycler_view);

        // "自己做卡片" has it in its title, "欢迎使用" in its content, "按时复习" nowhere
        input.setText("卡片");
        List<String> found = titles(list);
        Collections.sort(found);
        assertEquals(Arrays.asList("欢迎使用", "自己做卡片"), found);
        assertEquals(View.GONE, search.findViewById(R.id.card_search_ll_show_default).getVisibility());

        input.setText("提醒");
        assertEquals(Arrays.asList("按时复习"), titles(list));

        input.setText("单词");
        Host.idle(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, search.findViewById(R.id.card_search_ll_show_default).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(search.getString(R.string.search_fail),
                ((TextView) search.findViewById(R.id.card_search_tv_text)).getText().toString());
    }

    /**
     * A word with two card hits; tapping the first result opens the preview on that card: the pager
     * is on the first page and the page in view shows that card's front.
     */
    @Test
    public void tappingAResultPreviewsThatCard() {
        Host.server();
        click(openManager().findViewById(R.id.package_manager_rl_search));
        CardSearchActivity search = (CardSearchActivity) Host.next();
        RecyclerView list = search.findViewById(R.id.card_search_recycler_view);
        ((EditText) search.findViewById(R.id.search_view_et_input)).setText("卡片");
        String first = titles(list).get(0);

        click(list.findViewHolderForAdapterPosition(0).itemView);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof CardViewDialog && preview.isShowing());
        ViewPager pager = preview.findViewById(R.id.card_view_vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        WebView front = page.findViewById(R.id.card_preview_front_web_view);
        assertTrue(shadowOf(front).getLastLoadDataWithBaseURL().data.contains(first));
    }

    private static List<String> titles(RecyclerView list) {
        Host.idle(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, list.getVisibility());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            titles.add(((TextView) row.itemView.findViewById(R.id.item_card_tv_title)).getText().toString());
        }
        return titles;
    }
}
