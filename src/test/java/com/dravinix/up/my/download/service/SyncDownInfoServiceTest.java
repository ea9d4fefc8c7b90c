/*
 * Checks that SyncDownInfoService sends the list of finished downloads to the server. The test
 * logs in and waits for the package data the login brings down. It inserts two local download
 * rows, starts the service the way the app does, and lets SyncDataServiceTest.runStarted run it.
 * It then polls the server's downloads list until it matches. Deleting the finished row and
 * running the service again must empty that list.
 */
package com.dravinix.up.my.download.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;

import com.dravinix.up.Host;
import com.dravinix.up.common.query.DownloadInfoQueryUtil;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.DownloadInfo;
import com.dravinix.up.main.SyncDownDataTest;
import com.dravinix.up.sync.SyncDataServiceTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SyncDownInfoServiceTest {

    /**
     * Controllers of the services run so far, keyed by class. runStarted gets the same map on each
     * call within a test.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> running = new HashMap<>();

    /**
     * When a download finishes the list of finished downloads goes to the server; one still loading does not,
     * and after a downloaded file is deleted the server's list loses it.
     */
    @Test
    public void finishedDownloadsReachTheServer() {
        Host.server();
        Activity main = SyncDownDataTest.logIn("13800138000", "up123456");
        // Waits until login has stored package pkg-guide before any download rows are added.
        Host.await(() -> PackageBeanQueryUtil.hasPackageBeanByUuId("pkg-guide") != null);

        // The state-6 row is the one the server must get; the state-2 row must be left out.
        DownloadInfo done = download("1011", "记忆的规律", 6);
        download("1012", "保持专注", 2);
        main.startService(new Intent(main, SyncDownInfoService.class)); // as the download's onComplete does
        SyncDataServiceTest.runStarted(running, SyncDownInfoService.class);
        // The upload is asynchronous, so the server is polled until one entry appears.
        Host.await(() -> downloads().size() == 1);

        JsonObject entry = downloads().get(0).getAsJsonObject();
        assertEquals("1011", entry.get("audio_id").getAsString());
        assertEquals("/audio/101/1011.wav", entry.get("file_name").getAsString());
        assertEquals("记忆的规律", entry.get("audio_name").getAsString());
        assertEquals("学习方法入门", entry.get("course_name").getAsString());
        // all_time is the 2 that download sets on every row.
        assertEquals(2, entry.get("all_time").getAsInt());
        assertFalse(entry.get("play_state").getAsBoolean());

        DownloadInfoQueryUtil.deleteDownloadInfo(done); // as the Downloaded list's delete does, before it starts the service
        main.startService(new Intent(main, SyncDownInfoService.class));
        SyncDataServiceTest.runStarted(running, SyncDownInfoService.class);
        // After the delete, the next run leaves the server with no entries.
        Host.await(() -> downloads().size() == 0);
        assertEquals(0, downloads().size());
    }

    /**
     * Builds and stores a local row for section snid of 学习方法入门, with its file under /audio/101 and
     * the given download state.
     */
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
        return Host.api("GET", "user/downloads", GreenDaoUtil.getUser().getToken(), null).getAsJsonArray("data");
    }
}
