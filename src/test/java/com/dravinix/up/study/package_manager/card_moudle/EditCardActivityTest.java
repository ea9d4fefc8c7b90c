/*
 * Drives the card editor end to end through the app's own screens under Robolectric, using helpers
 * shared with the package-manager and my-screen tests. The first test makes a package and a card
 * on the phone and edits the card's front and link. It then checks the local database, the queued
 * edit file and, after repeated syncs, the server's copy. The second test seeds a package and an
 * https-linked card on the server, lets the phone download them, and checks that changing only the
 * text keeps the stored scheme.
 */
package com.dravinix.up.study.package_manager.card_moudle;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.query.CardQueryUtil;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.common.utils.model.SDCardUtil;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.study.add_card.AddCardActivity;
import com.dravinix.up.study.package_manager.PackageManagerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static com.dravinix.up.my.MyFragmentTest.token;
import static com.dravinix.up.study.package_manager.PackageManagerActivityTest.click;
import static com.dravinix.up.study.package_manager.PackageManagerActivityTest.latestPopup;
import static com.dravinix.up.study.package_manager.PackageManagerActivityTest.openManager;
import static com.dravinix.up.study.package_manager.PackageManagerActivityTest.serverGet;
import static com.dravinix.up.study.package_manager.PackageManagerActivityTest.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditCardActivityTest {

    /**
     * A card made in a new package is edited from its long-press menu: new front text and a
     * link set through the link dialog, which comes back to the edit screen. The edit is stored,
     * queued and, after the sync, on the server.
     */
    @Test
    public void editsACardFromItsPackage() {
        Host.server();
        Activity main = Host.logIn("13800138000", "up123456");
        Host.idle(Duration.ofSeconds(1));
        click(main.findViewById(R.id.study_rv_package_manager));
        // Host.next() is cast to the screen the click should have opened, so a cast failure means
        // the click started something else.
        PackageManagerActivity manager = (PackageManagerActivity) Host.next();
        CardActivityTest.createPackage(manager, "单词");
        RecyclerView packages = manager.findViewById(R.id.package_manager_recycler_view);
        // Row 0 is taken to be the new package; the package name asserted on the add screen below
        // confirms it.
        row(packages, 0).performClick();
        CardActivity cards = (CardActivity) Host.next();

        // a card made inside the package
        click(cards.findViewById(R.id.title_image_iv_right_first));
        AddCardActivity add = (AddCardActivity) Host.next();
        // The add screen opened from inside a package arrives with that package already chosen.
        assertEquals("单词", ((TextView) add.findViewById(R.id.add_card_tv_package_name)).getText().toString());
        ((EditText) add.findViewById(R.id.add_card_et_input_front)).setText("apple");
        ((EditText) add.findViewById(R.id.add_card_et_input_back)).setText("苹果");
        click(add.findViewById(R.id.title_text_tv_right));
        assertTrue(add.isFinishing());

        // back in the package (its list is read again), long press, edit
        cards = (CardActivity) Host.start(cards.getIntent());
        RecyclerView list = cards.findViewById(R.id.card_recycler_view);
        assertTrue(row(list, 0).performLongClick());
        // The long-press menu is a popup; the short idle lets it appear before latestPopup reads
        // it.
        Host.idle(Duration.ofMillis(100));
        click(latestPopup().getContentView().findViewById(R.id.card_long_click_ll_edit));
        EditCardActivity edit = (EditCardActivity) Host.next();
        EditText front = edit.findViewById(R.id.add_card_et_input_front);
        assertEquals("apple", front.getText().toString());
        front.setText("an apple");
        click(edit.findViewById(R.id.add_card_rl_link));
        // The link row opens a dialog rather than a screen, so it is read through ShadowDialog
        // instead of Host.next.
        Dialog refer = ShadowDialog.getLatestDialog();
        ((EditText) refer.findViewById(R.id.dialog_refer_et_input)).setText("www.example.com/apple");
        click(refer.findViewById(R.id.dialog_refer_tv_confirm));
        // The link is typed without a scheme and is shown back exactly as typed.
        assertEquals("www.example.com/apple", ((TextView) edit.findViewById(R.id.add_card_tv_link)).getText().toString());
        click(edit.findViewById(R.id.title_text_tv_right));
        assertTrue(edit.isFinishing());

        String puuid = PackageBeanQueryUtil.hasPackageBeanByName("单词").getPuuid();
        // getCardByCid is given the package's puuid and returns its cards; with one card made,
        // index 0 is that card.
        Card card = CardQueryUtil.getCardByCid(puuid).get(0);
        assertEquals("an apple", card.getTitle());
        assertEquals("苹果", card.getContent());
        assertEquals("http://www.example.com/apple", card.getRefer_url());
        // A file named by the card's cuuid, under sync_card_edit followed by the puuid, is how the
        // edit is queued; its presence shows the edit waits for upload.
        assertTrue(new File(SDCardUtil.getFilePath("sync_card_edit") + puuid, card.getCuuid()).exists());

        // each resume of the main screen syncs; what the server refused (a card before its package,
        // an edit before its card) stays queued for the next round
        sync();
        // Three rounds cover the chain of package, then card, then edit, each of which may be
        // refused until the one before it is on the server.
        sync();
        sync();
        JsonObject serverCard = serverGet("sync/packages/" + puuid + "/cards?page=1")
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("an apple", serverCard.get("title").getAsString());
        assertEquals("http://www.example.com/apple", serverCard.get("refer_url").getAsString());
    }

    /**
     * A card made elsewhere with an https link is edited on this phone: only its front text
     * changes. After saving, the card keeps its https link.
     */
    @Test
    public void keepsAnHttpsLinkWhenOnlyTheTextChanges() {
        Host.server();
        String token = token("13800138000", "up123456");
        // The package must exist on the server before the only-cards request adds c-apple to it,
        // so the two posts keep this order.
        Host.api("POST", "sync/diy", token, "{\"value\":{\"p-words\":{\"action\":\"create\",\"id\":\"p-words\",\"attrs\":{\"title\":\"拼写\"}}}}");
        Host.api("POST", "sync/diy", token, "{\"value\":{\"p-words\":{\"action\":\"only-cards\",\"id\":\"p-words\",\"cards\":{\"c-apple\":"
                + "{\"action\":\"create\",\"id\":\"c-apple\",\"attrs\":{\"title\":\"apple\",\"content\":\"苹果\","
                + "\"refer_url\":\"https://www.example.com/apple\",\"rank\":1}}}}}}");
        PackageManagerActivity manager = openManager();
        // Holds the test until the downloaded card is in the local database, so the package list
        // below includes its package.
        Host.await(() -> CardQueryUtil.getCardByCuuid("c-apple") != null);
        RecyclerView packages = manager.findViewById(R.id.package_manager_recycler_view);
        // The seeded package is found by its name among all rows, since the test does not fix its
        // position.
        for (int i = 0; i < packages.getAdapter().getItemCount(); i++) {
            View row = row(packages, i);
            if ("拼写".equals(((TextView) row.findViewById(R.id.item_package_tv_name)).getText().toString())) {
                row.performClick();
            }
        }
        CardActivity cards = (CardActivity) Host.next();
        assertTrue(row(cards.findViewById(R.id.card_recycler_view), 0).performLongClick());
        Host.idle(Duration.ofMillis(100));
        click(latestPopup().getContentView().findViewById(R.id.card_long_click_ll_edit));
        EditCardActivity edit = (EditCardActivity) Host.next();
        // A stored https link is shown without its scheme, the same as a typed one.
        assertEquals("www.example.com/apple", ((TextView) edit.findViewById(R.id.add_card_tv_link)).getText().toString());
        ((EditText) edit.findViewById(R.id.add_card_et_input_front)).setText("an apple");
        click(edit.findViewById(R.id.title_text_tv_right));
        assertTrue(edit.isFinishing());

        Card card = CardQueryUtil.getCardByCuuid("c-apple");
        assertEquals("an apple", card.getTitle());
        // With the link untouched, https stays; the http prefix seen in the first test is not
        // applied.
        assertEquals("https://www.example.com/apple", card.getRefer_url());
    }

    /**
     * Idles 100 ms so the list lays out its rows, then returns the item view at that position; the
     * row must be laid out, since findViewHolderForAdapterPosition returns null otherwise.
     */
    private static View row(RecyclerView list, int position) {
        Host.idle(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
