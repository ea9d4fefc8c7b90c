package com.dravinix.up.study.package_manager.card_moudle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.query.CardQueryUtil;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.common.utils.model.SDCardUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.study.add_card.AddCardActivity;
import com.dravinix.up.study.package_manager.PackageManagerActivity;
import com.dravinix.up.sync.SyncDataService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditCardActivityTest {

    /**
     * E4: a card made in a new package is edited from its long-press menu: new front text and a
     * link set through the link dialog, which comes back to the edit screen. The edit is stored,
     * queued and, after the sync, on the server.
     */
    @Test
    public void editsACardFromItsPackage() throws IOException {
        Host.server();
        Activity main = Host.logIn("13800138000", "up123456");
        Host.idle(Duration.ofSeconds(1));
        click(main.findViewById(R.id.study_rv_package_manager));
        PackageManagerActivity manager = (PackageManagerActivity) Host.next();
        click(manager.findViewById(R.id.title_image_iv_right_second));
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.dialog_package_et_input)).setText("单词");
        click(create.findViewById(R.id.dialog_package_tv_confirm));
        RecyclerView packages = manager.findViewById(R.id.package_manager_recycler_view);
        row(packages, 0).performClick();
        CardActivity cards = (CardActivity) Host.next();

        // a card made inside the package
        click(cards.findViewById(R.id.title_image_iv_right_first));
        AddCardActivity add = (AddCardActivity) Host.next();
        assertEquals("单词", ((TextView) add.findViewById(R.id.add_card_tv_package_name)).getText().toString());
        ((EditText) add.findViewById(R.id.add_card_et_input_front)).setText("apple");
        ((EditText) add.findViewById(R.id.add_card_et_input_back)).setText("苹果");
        click(add.findViewById(R.id.title_text_tv_right));
        assertTrue(add.isFinishing());

        // back in the package (its list is read again), long press, edit
        cards = (CardActivity) Host.start(cards.getIntent());
        RecyclerView list = cards.findViewById(R.id.card_recycler_view);
        assertTrue(row(list, 0).performLongClick());
        Host.idle(Duration.ofMillis(100));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.card_long_click_ll_edit));
        EditCardActivity edit = (EditCardActivity) Host.next();
        EditText front = edit.findViewById(R.id.add_card_et_input_front);
        assertEquals("apple", front.getText().toString());
        front.setText("an apple");
        click(edit.findViewById(R.id.add_card_rl_link));
        Dialog refer = ShadowDialog.getLatestDialog();
        ((EditText) refer.findViewById(R.id.dialog_refer_et_input)).setText("www.example.com/apple");
        click(refer.findViewById(R.id.dialog_refer_tv_confirm));
        assertEquals("www.example.com/apple", ((TextView) edit.findViewById(R.id.add_card_tv_link)).getText().toString());
        click(edit.findViewById(R.id.title_text_tv_right));
        assertTrue(edit.isFinishing());

        String puuid = PackageBeanQueryUtil.hasPackageBeanByName("单词").getPuuid();
        Card card = CardQueryUtil.getCardByCid(puuid).get(0);
        assertEquals("an apple", card.getTitle());
        assertEquals("苹果", card.getContent());
        assertEquals("http://www.example.com/apple", card.getRefer_url());
        assertTrue(new File(SDCardUtil.getFilePath("sync_card_edit") + puuid, card.getCuuid()).exists());

        // each resume of the main screen syncs; what the server refused (a card before its package,
        // an edit before its card) stays queued for the next round
        sync();
        sync();
        sync();
        JsonObject serverCard = serverGet("sync/packages/" + puuid + "/cards?page=1")
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("an apple", serverCard.get("title").getAsString());
        assertEquals("http://www.example.com/apple", serverCard.get("refer_url").getAsString());
    }

    private static View row(RecyclerView list, int position) {
        Host.idle(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap, then what it posts (ButterKnife takes one tap a frame). */
    private static void click(View view) {
        assertTrue(view.performClick());
        Host.idle(Duration.ofMillis(100));
    }

    /** Runs the sync service as Android does when MainActivity.onResume starts it, and waits for the answers. */
    private static void sync() {
        Robolectric.buildService(SyncDataService.class, new Intent()).create().startCommand(0, 1);
        Host.idle(Duration.ofSeconds(1));
    }

    /** A GET on the server stand-in's own route, as the signed-in user. */
    private static JsonObject serverGet(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(Host.server().baseUrl() + path).openConnection();
        c.setRequestProperty("access-token", GreenDaoUtil.getUser().getToken());
        try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }
}
