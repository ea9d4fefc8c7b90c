package com.dravinix.up.my.download.service;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.dravinix.up.Host;
import com.dravinix.up.common.query.DownloadInfoQueryUtil;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.DownloadInfo;
import com.dravinix.up.server.UpServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncDownInfoServiceTest {

    private static UpServer server;
    private final Map<Class<?>, ServiceController<? extends Service>> running = new HashMap<>();

    /**
     * M6: when a download finishes the list of finished downloads goes to the server; one still loading does not,
     * and after a downloaded file is deleted the server's list loses it.
     */
    @Test
    public void finishedDownloadsReachTheServer() {
        server = Host.server();
        // the person allowed storage when Android asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = Host.logIn("13800138000", "up123456");
        await(() -> PackageBeanQueryUtil.hasPackageBeanByUuId("pkg-guide") != null);

        DownloadInfo done = download("1011", "记忆的规律", 6);
        download("1012", "保持专注", 2);
        main.startService(new Intent(main, SyncDownInfoService.class)); // as the download's onComplete does
        runStarted(SyncDownInfoService.class);
        await(() -> downloads().size() == 1);

        JsonObject entry = downloads().get(0).getAsJsonObject();
        assertEquals("1011", entry.get("audio_id").getAsString());
        assertEquals("/audio/101/1011.wav", entry.get("file_name").getAsString());
        assertEquals("记忆的规律", entry.get("audio_name").getAsString());
        assertEquals("学习方法入门", entry.get("course_name").getAsString());
        assertEquals(2, entry.get("all_time").getAsInt());
        assertFalse(entry.get("play_state").getAsBoolean());

        DownloadInfoQueryUtil.deleteDownloadInfo(done); // as the Downloaded list's delete does, before it starts the service
        main.startService(new Intent(main, SyncDownInfoService.class));
        runStarted(SyncDownInfoService.class);
        await(() -> downloads().size() == 0);
        assertEquals(0, downloads().size());
    }

    private static DownloadInfo download(String snid, String title, int state) {
        DownloadInfo info = new DownloadInfo();
        info.setSection_id(snid);
        info.setAudio_name(title);
        info.setCourse_name("学习方法入门");
        info.setFile_name("/audio/101/" + snid + ".wav");
        info.setCover("section_" + snid + ".png");
        info.setAll_time(2);
        info.setDownState(state);
        DownloadInfoQueryUtil.insertInfo(info);
        return info;
    }

    private static JsonArray downloads() {
        Request request = new Request.Builder().url(server.baseUrl() + "user/downloads")
                .header("access-token", GreenDaoUtil.getUser().getToken()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject().getAsJsonArray("data");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Android's part for the services the app started: create one of this type once, then deliver each start. */
    private void runStarted(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!intent.getComponent().getClassName().equals(type.getName())) continue;
            ServiceController<? extends Service> service = running.get(type);
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                service = Robolectric.buildService(type, intent).create();
                running.put(type, service);
            }
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    interface Check {
        boolean done() throws Exception;
    }

    /** Waits (up to 10 s) for the answers the app handles on its own threads. */
    private static void await(Check check) {
        try {
            for (int i = 0; i < 200 && !check.done(); i++) {
                Thread.sleep(50);
                Host.idle(Duration.ZERO);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
