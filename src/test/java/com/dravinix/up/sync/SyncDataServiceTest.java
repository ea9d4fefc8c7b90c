/*
 * Checks, against the test server from Host, that local changes queued after login are uploaded by
 * SyncDataService and then cleared from their local queues, and that items the server refuses stay
 * queued. Each test logs in, queues changes through the app's own utilities, then calls comeBack,
 * which pauses and resumes the main activity and hands the service starts this produces to
 * runStarted. The running map carries one ServiceController per service type across those calls,
 * so later starts reach the same service instance until it stops itself. Results are read both
 * from the local database and queue folders and from the server's API.
 */
package com.dravinix.up.sync;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dravinix.up.Host;
import com.dravinix.up.common.query.AudioMemoryQueryUtil;
import com.dravinix.up.common.query.AudioStudyRecordQueryUtil;
import com.dravinix.up.common.query.QueryAllUtil;
import com.dravinix.up.common.update.CardUpdateUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.AudioMemory;
import com.dravinix.up.greendao.entity.AudioStudyRecord;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.PackageBean;
import com.dravinix.up.greendao.entity.User;
import com.dravinix.up.main.SyncDownDataTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncDataServiceTest {

    /**
     * One controller per service type, shared by every comeBack call within a test; JUnit makes a
     * new test instance per test, so no service carries over between tests.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> running = new HashMap<>();

    /** Every queued local change reaches the server when the main screen comes back, and the queue empties. */
    @Test
    public void queuedChangesReachTheServer() {
        Host.server();
        Activity main = SyncDownDataTest.logIn("13800138000", "up123456");
        Host.idle(Duration.ofSeconds(1));

        // local changes, queued as the screens and the player queue them
        PackageBean own = new PackageBean();
        own.setBelong(1);
        own.setPuuid("1531000001");
        own.setTitle("英语单词");
        own.setRank(1531000001);
        GreenDaoUtil.getPackageBeanDao().insert(own);
        // Queues the package under sync_package_create, the folder syncReadPackageFlies reads
        // later; the card below points to it through its puuid, so the card's upload depends on
        // this one.
        SyncDataWriteReadUtil.syncPackageData("sync_package_create", own);
        Card card = new Card();
        card.setCuuid("1531000002");
        card.setPuuid(own.getPuuid());
        card.setTitle("abandon");
        card.setContent("放弃");
        card.setRank(1);
        card.setStatus(1);
        card.setFinish_period(2);
        card.setFinish_at(1531000003);
        CardUpdateUtil.insertCardWithCardMemory(card);
        User user = GreenDaoUtil.getUser();
        user.setUsername("小林同学");
        // syncCode 1 marks the profile for upload, and the test expects 2 once it is sent; the
        // second test changes the name without this mark and the server keeps the old name.
        user.setSyncCode(1);
        GreenDaoUtil.getUserDao().update(user);
        AudioMemory memory = new AudioMemory();
        memory.setCid("101");
        // With all_time 2 and progress 1, the server is expected to report progress 50, that is 1
        // of 2 as a percentage.
        memory.setSnid("1012");
        memory.setAll_time(2);
        memory.setProgress(1);
        memory.setStatus(1);
        memory.setEnd_at(1531000004);
        // sync 1 marks this memory as unsent; the test expects 0 once the server has it.
        memory.setSync(1);
        AudioMemoryQueryUtil.insertAudioMemory(memory);
        AudioStudyRecord record = new AudioStudyRecord();
        record.setKey("1531000005");
        record.setCid("101");
        record.setSnid("1012");
        record.setBegin_at(1531000000);
        record.setEnd_at(1531000004);
        AudioStudyRecordQueryUtil.insertAudioStudyRecord(record);
        Card daily = new Card();
        daily.setCuuid("5801");
        // A card under the daily_audio puuid must show up in the server's daily audio answer,
        // which is checked for its cuuid 5801.
        daily.setPuuid("daily_audio");
        daily.setTitle("每日一句");
        GreenDaoUtil.getCardDao().insert(daily);
        // Proves the queue is not empty before any service runs, so the later true result comes
        // from the upload.
        assertFalse(QueryAllUtil.isAllDataSync());

        // the requests go out together: a card may arrive before its package and waits for the next start
        comeBack(running, main, SyncDataService.class);
        // Waiting until the package create queue is empty means the package exists on the server
        // before the second start resends a card refused for lacking it.
        Host.await(() -> SyncDataWriteReadUtil.syncReadPackageFlies("sync_package_create").isEmpty());
        comeBack(running, main, SyncDataService.class);
        Host.await(() -> QueryAllUtil.isAllDataSync() && AudioStudyRecordQueryUtil.loadAllAudioStudyRecord().isEmpty()
                && Host.api("GET", "user/daily-audio-package", GreenDaoUtil.getUser().getToken(), null).toString().contains("5801"));

        assertTrue(QueryAllUtil.isAllDataSync());
        assertEquals(2, GreenDaoUtil.getUser().getSyncCode());
        assertEquals(0, AudioMemoryQueryUtil.getAudioMemory("1012").getSync());
        assertTrue(AudioStudyRecordQueryUtil.loadAllAudioStudyRecord().isEmpty());
        String token = GreenDaoUtil.getUser().getToken();
        JsonElement packages = Host.api("GET", "sync/packages", token, null).getAsJsonObject("data").get("list");
        assertTrue(packages.toString(), packages.toString().contains("\"title\":\"英语单词\""));
        JsonObject uploaded = Host.api("GET", "sync/packages/1531000001/cards", token, null).getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("abandon", uploaded.get("title").getAsString());
        assertEquals(2, uploaded.getAsJsonObject("latestMemory").get("finished_period").getAsInt());
        assertEquals("小林同学", Host.api("GET", "user/profile", token, null).getAsJsonObject("data").get("username").getAsString());
        JsonObject progress = Host.api("GET", "courses/101/study", token, null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("1012", progress.get("snid").getAsString());
        assertEquals(50, progress.get("progress").getAsInt());
        assertTrue(Host.api("GET", "user/daily-audio-package", token, null).toString().contains("5801"));
    }

    /** Only items the server answers with code 0 leave the queue; a profile not marked for upload is not sent. */
    @Test
    public void refusedItemsStayQueued() throws Exception {
        Host.server();
        Activity main = SyncDownDataTest.logIn("13800138000", "up123456");
        Host.idle(Duration.ofSeconds(1));

        PackageBean unknown = new PackageBean();
        unknown.setPuuid("1532000001");
        unknown.setTitle("别人的卡包");
        // An edit for a package the server does not know; the server refuses it, so it must still
        // be queued afterwards.
        SyncDataWriteReadUtil.syncPackageData("sync_package_edit", unknown);
        Card orphan = new Card();
        orphan.setCuuid("1532000002");
        orphan.setPuuid("1532000001");
        orphan.setTitle("无主卡片");
        GreenDaoUtil.getCardDao().insert(orphan);
        // Deleting the card queues its delete under sync_card_delete/ plus its puuid; that package
        // is unknown to the server, so this delete stays queued too.
        CardUpdateUtil.deleteCard(orphan);
        PackageBean own = new PackageBean();
        own.setPuuid("1532000003");
        own.setTitle("新卡包");
        SyncDataWriteReadUtil.syncPackageData("sync_package_create", own);
        // Reads the server's current name before the local change, so the end of the test can show
        // it was not replaced.
        String name = Host.api("GET", "user/profile", GreenDaoUtil.getUser().getToken(), null).getAsJsonObject("data").get("username").getAsString();
        User user = GreenDaoUtil.getUser();
        user.setUsername("未提交的名字");
        GreenDaoUtil.getUserDao().update(user);

        comeBack(running, main, SyncDataService.class);
        Host.await(() -> SyncDataWriteReadUtil.syncReadPackageFlies("sync_package_create").isEmpty());
        // The create queue can empty while the other requests are still being answered; the pause
        // and idle give those answers time to be handled before the queues are checked.
        Thread.sleep(500);
        Host.idle(Duration.ZERO);

        assertEquals(1, SyncDataWriteReadUtil.syncReadPackageFlies("sync_package_edit").size());
        assertEquals(1, SyncDataWriteReadUtil.syncReadCardFlies("sync_card_delete/1532000001").size());
        assertTrue(SyncDataWriteReadUtil.syncReadPackageFlies("sync_package_create").isEmpty());
        String token = GreenDaoUtil.getUser().getToken();
        assertTrue(Host.api("GET", "sync/packages", token, null).toString().contains("新卡包"));
        assertEquals(name, Host.api("GET", "user/profile", token, null).getAsJsonObject("data").get("username").getAsString());
    }

    /** The user leaves the main screen and comes back: onResume starts the sync services, and Android runs the one of this type. */
    public static void comeBack(Map<Class<?>, ServiceController<? extends Service>> running, Activity activity,
                                Class<? extends Service> type) {
        // Pausing first makes the resume a real return to the screen, so onResume runs again and
        // starts the services anew.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        runStarted(running, type);
        Host.idle(Duration.ZERO);
    }

    /** Android's part for the services the app started: create one of this type once (kept in running), then deliver each start. */
    public static void runStarted(Map<Class<?>, ServiceController<? extends Service>> running, Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // getNextStartedService takes each start out of Robolectric's queue, so starts for other
        // service types are dropped here, not kept for a later call.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!intent.getComponent().getClassName().equals(type.getName())) continue;
            ServiceController<? extends Service> service = running.get(type);
            // A service that called stopSelf is replaced by a new one, as Android creates a
            // service afresh on its next start.
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                service = Robolectric.buildService(type, intent).create();
                running.put(type, service);
            }
            // Every start is delivered with flags 0 and start id 1.
            service.withIntent(intent).startCommand(0, 1);
        }
    }
}
