package com.dravinix.up.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.dravinix.up.Host;
import com.dravinix.up.common.query.AudioMemoryQueryUtil;
import com.dravinix.up.common.query.CardQueryUtil;
import com.dravinix.up.common.query.CourseQueryUtil;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.group.GroupServer;
import com.dravinix.up.server.UpServer;
import com.dravinix.up.greendao.database.CardDao;
import com.dravinix.up.greendao.database.SectionDao;
import com.dravinix.up.greendao.entity.AudioMemory;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.PackageBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncDownDataTest {

    /** After a login the account's courses, packages, cards (its daily-audio cards too), progress and profile are on the device. */
    @Test
    public void loginDownloadsTheAccount() {
        Host.server();
        // what the account did elsewhere: a free course, a package of its own with a card it is learning, progress
        String token = api("POST", "auth/login", null, "{\"phone\":\"13800138000\",\"password\":\"up123456\"}")
                .getAsJsonObject("data").get("access_token").getAsString();
        api("POST", "orders/free", token, "{\"scid\":\"201\"}");
        api("POST", "sync/diy", token, "{\"value\":{\"p-own\":{\"action\":\"create\",\"id\":\"p-own\",\"attrs\":{\"title\":\"我的卡包\"}}}}");
        api("POST", "sync/diy", token, "{\"value\":{\"p-own\":{\"action\":\"only-cards\",\"id\":\"p-own\",\"cards\":{\"c-own\":"
                + "{\"action\":\"create\",\"id\":\"c-own\",\"attrs\":{\"title\":\"费曼学习法\",\"content\":\"讲给别人听\",\"rank\":1}}}}}}");
        api("POST", "sync/card-memory", token, "{\"value\":{\"c-own\":{\"puuid\":\"p-own\",\"cuuid\":\"c-own\",\"finished_period\":3,\"finished_at\":1530000000}}}");
        api("POST", "user/daily-audio-package", token, "{\"cuuids\":[\"5803\"]}");
        api("POST", "sync/section-memory", token, "{\"value\":{\"1011\":{\"cid\":\"101\",\"snid\":\"1011\",\"progress\":100,\"end_at\":1530000000}}}");

        MainActivity main = (MainActivity) logIn("13800138000", "up123456");
        Host.await(() -> AudioMemoryQueryUtil.getAudioMemory("1011") != null
                && GreenDaoUtil.getCardDao().queryBuilder().where(CardDao.Properties.Puuid.eq("pkg-101")).count() == 4
                && GreenDaoUtil.getCardDao().queryBuilder().where(CardDao.Properties.Cuuid.eq("c-own")).count() == 1
                && CardQueryUtil.getCardByCuuid("5803") != null);

        assertEquals("小林", GreenDaoUtil.getUser().getUsername());
        assertEquals("学习方法入门", CourseQueryUtil.getCourse("101").getTitle());
        assertEquals(3, GreenDaoUtil.getSectionDao().queryBuilder().where(SectionDao.Properties.Cid.eq("101")).count());
        PackageBean own = PackageBeanQueryUtil.hasPackageBeanByUuId("p-own");
        assertEquals("我的卡包", own.getTitle());
        assertEquals(1, own.getBelong());
        Card card = GreenDaoUtil.getCardDao().queryBuilder().where(CardDao.Properties.Cuuid.eq("c-own")).unique();
        assertEquals("费曼学习法", card.getTitle());
        assertEquals(1, card.getStatus());
        assertEquals(3, card.getFinish_period());
        assertEquals(0, PackageBeanQueryUtil.hasPackageBeanByUuId("pkg-101").getBelong());
        List<Card> courseCards = GreenDaoUtil.getCardDao().queryBuilder().where(CardDao.Properties.Puuid.eq("pkg-101")).list();
        assertEquals(4, courseCards.size());
        assertEquals(3, PackageBeanQueryUtil.hasPackageBeanByUuId("pkg-guide").getBelong());
        assertEquals("daily_audio", CardQueryUtil.getCardByCuuid("5803").getPuuid());
        assertEquals("带着问题学", CardQueryUtil.getCardByCuuid("5803").getTitle());
        AudioMemory memory = AudioMemoryQueryUtil.getAudioMemory("1011");
        assertNotNull(memory);
        assertEquals(2, memory.getStatus());
        assertEquals(memory.getAll_time(), memory.getProgress());
        assertEquals(false, main.progressDialog != null && main.progressDialog.isShowing());
    }

    /** A login whose download fails (here every route is gone) leaves what the phone held, as the guide package. */
    @Test
    public void failedLoginDownloadKeepsTheLocalData() {
        UpServer server = Host.server();
        GroupServer.register(server, "13900000091");
        logIn("13900000091", GroupServer.PASSWORD);
        Host.await(() -> PackageBeanQueryUtil.hasPackageBeanByUuId("pkg-guide") != null);
        System.setProperty("up.server", server.baseUrl() + "gone/");
        try {
            // what the login screens start once the account is signed in
            MainActivity main = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                    .putExtra(MainActivity.KEY_FROM, MainActivity.LOGIN));
            Host.await(() -> main.progressDialog != null && !main.progressDialog.isShowing());
        } finally {
            System.setProperty("up.server", server.baseUrl());
        }
        assertNotNull(PackageBeanQueryUtil.hasPackageBeanByUuId("pkg-guide"));
    }

    /** Host.logIn, after the person allowed storage when Android asked. */
    public static Activity logIn(String phone, String password) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Host.logIn(phone, password);
    }

    /** Host.api, for a step that must succeed. */
    static JsonObject api(String method, String path, String token, String body) {
        JsonObject answer = Host.api(method, path, token, body);
        assertEquals(answer.toString(), true, answer.get("success").getAsBoolean());
        return answer;
    }
}
