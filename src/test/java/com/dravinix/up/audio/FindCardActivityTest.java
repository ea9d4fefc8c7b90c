package com.dravinix.up.audio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.CardQueryUtil;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.find.MessageAllActivity;
import com.dravinix.up.find.MessageWriteActivity;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindCardActivityTest {

    /** D2: a daily audio's cards are listed as the user's own to learn, and a comment on it is posted. */
    @Test
    public void listsADailyAudiosCardsAndTakesAComment() {
        Host.server();
        Activity main = Host.logIn("13800138000", "up123456");
        Host.idle(Duration.ofSeconds(2));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // no screen of the app starts these two pages; they are opened with the extras their code reads
        Activity cards = Host.start(new Intent(main, FindCardActivity.class)
                .putExtra("title_name", "提问的力量").putExtra("daily_audio_id", "803"));
        Host.idle(Duration.ofSeconds(1));
        RecyclerView list = cards.findViewById(R.id.card_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        FindCardActivity page = (FindCardActivity) cards;
        assertEquals("带着问题学", page.findCardList.get(0).getCard().getTitle());
        assertEquals("daily_audio", page.findCardList.get(0).getCard().getPuuid());
        assertTrue(page.findCardList.get(1).isBuy());

        Activity write = Host.start(new Intent(main, MessageWriteActivity.class).putExtra("entity_id", "803")
                .putExtra("course_name", "提问的力量").putExtra("message_type", MessageAllActivity.MESSAGE_DAILY_AUDIO));
        ((TextView) write.findViewById(R.id.message_write_et_input)).setText("很有启发");
        write.findViewById(R.id.message_write_tv_commit).performClick();
        Host.idle(Duration.ofSeconds(1));
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        assertTrue(write.isFinishing());
    }

    /** D2: the daily-audio cards kept on the server come back into the local table at login. */
    @Test
    public void loginKeepsTheDailyAudioPackage() {
        Host.server();
        Activity main = Host.logIn("13800138000", "up123456");
        Host.idle(Duration.ofSeconds(2));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        JsonObject body = new JsonObject();
        JsonArray cuuids = new JsonArray();
        cuuids.add("5803");
        cuuids.add("5801");
        body.add("cuuids", cuuids);
        RetrofitFactory.getRetrofitService().postCardsToDailyAudio(UserQueryUtil.getUserToken(),
                RequestBody.create(MediaType.parse("application/json"), body.toString())).blockingFirst();

        // the main screen as the login opens it: the login's download runs again
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // the person has allowed storage, which the main screen asks for before its download
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.start(new Intent(main, MainActivity.class).putExtra(MainActivity.KEY_FROM, MainActivity.LOGIN));
        Host.await(() -> CardQueryUtil.getCardByCuuid("5803") != null);
        Card card = CardQueryUtil.getCardByCuuid("5803");
        assertNotNull(card);
        assertEquals("daily_audio", card.getPuuid());
        assertEquals("带着问题学", card.getTitle());
        assertNotNull(CardQueryUtil.getCardByCuuid("5801"));
    }
}
