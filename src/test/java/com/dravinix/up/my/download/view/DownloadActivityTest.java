/*
 * Exercises the My tab's downloaded and downloading lists against the local test server. Media
 * sessions go through the MediaSessionHost shadows, and ShadowMediaPlayer gets fake media info.
 * One test downloads section 1011 from the player's more popup, compares the file with the
 * server's bytes, plays it from the list and deletes it. The other plants a partial file and a
 * paused row, then resumes it from the downloading list. Both start from logInOwningTheFreeCourse.
 * Screens are opened through helpers that clear earlier started activities, so Host.next returns
 * the new screen.
 */
package com.dravinix.up.my.download.view;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.audio.MediaSessionHost;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.DownloadInfoQueryUtil;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.model.SDCardUtil;
import com.dravinix.up.find.PurchasePopupWindowTest;
import com.dravinix.up.greendao.entity.DownloadInfo;
import com.dravinix.up.group.GroupServer;
import com.dravinix.up.main.SyncDownDataTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionHost.class, MediaSessionHost.Controller.class})
public class DownloadActivityTest {

    // Path of section 1011's audio on the server, and also of the local file under the app's audio
    // directory.
    private static final String AUDIO = "/audio/101/1011.wav";

    /** A section downloaded from the player is in the downloaded list, plays from its file, and deleting it there removes file and row. */
    @Test
    public void downloadsASectionAndDeletesIt() throws Exception {
        Activity main = logInOwningTheFreeCourse();
        Activity course = openCourse(main);
        // The course's first row opens the player for section 1011.
        tapRow(course.findViewById(R.id.course_v1_rv), 0);
        Activity player = Host.next();
        Host.idle(Duration.ofMillis(500));
        player.findViewById(R.id.audio_player_iv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_player_download).performClick();
        // Polls until the row exists and has reached state 6, the state both tests wait for as
        // done.
        Host.await(() -> DownloadInfoQueryUtil.getDownloadInfo("1011") != null
                && DownloadInfoQueryUtil.getDownloadInfo("1011").getDownState() == 6);
        File file = audioFile();
        // The file must match byte for byte what the signed URL serves.
        assertArrayEquals(serverAudio(), Files.readAllBytes(file.toPath()));

        DownloadActivity downloads = openDownloads(main);
        RecyclerView list = downloads.findViewById(R.id.downloaded_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = GroupServer.row(list, 0);
        assertEquals("记忆的规律", ((TextView) row.findViewById(R.id.item_downloaded_tv_audio_name)).getText().toString());

        // played offline: the player opens the downloaded file
        List<DataSource> opened = new CopyOnWriteArrayList<>();
        // Records every data source a MediaPlayer is given and reports a 2000 ms length with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            opened.add(ds);
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
        row.performClick();
        Host.idle(Duration.ofMillis(500));
        // Exactly one source was opened, and it is the local file path rather than a URL.
        assertEquals(Collections.singletonList(DataSource.toDataSource(SDCardUtil.getFilePath(SDCardUtil.AUDIO) + AUDIO)), opened);
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(downloads);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.getPlaybackState().getState());
        assertEquals("1011", controller.getMetadata().getDescription().getMediaId());

        // A long press opens the row's popup; its delete asks for confirmation in a dialog.
        row.performLongClick();
        Host.idle(Duration.ofMillis(500));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.download_long_click_ll_delete).performClick();
        Host.idle(Duration.ofMillis(500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_base_default_tv_positive).performClick();
        Host.idle(Duration.ofMillis(500));
        // Confirming removes the file, the database row and the list item, and the empty-list
        // placeholder then shows.
        assertFalse(file.exists());
        assertNull(DownloadInfoQueryUtil.getDownloadInfo("1011"));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.downloaded_default_nothing).getVisibility());
    }

    /** A paused download resumes from the partial file's length (Range) and ends with the whole file. */
    @Test
    public void pausedDownloadResumesFromThePartialFile() throws Exception {
        Activity main = logInOwningTheFreeCourse();
        byte[] whole = serverAudio();
        // The first 10000 bytes become the partial file. Arrays.copyOf pads with zeros past the
        // source's end, so the server file must be longer than that.
        int partial = 10000;
        File file = audioFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Arrays.copyOf(whole, partial));
        }
        // the row as a pause leaves it: read length = the bytes on disk
        DownloadInfo info = new DownloadInfo();
        info.setSection_id("1011");
        info.setAudio_name("记忆的规律");
        info.setCourse_name("学习方法入门");
        info.setFile_name(AUDIO);
        info.setAll_time(2);
        // Content length is the whole size and read length the bytes on disk, so the resume asks
        // for the rest from byte 10000.
        info.setContentLength(whole.length);
        info.setReadLength(partial);
        info.setDown_url(signedUrl());
        // Left in state 3, the row appears in the downloading list.
        info.setDownState(3);
        DownloadInfoQueryUtil.insertInfo(info);

        DownloadActivity downloads = openDownloads(main);
        // Switches the screen to its downloading tab.
        downloads.findViewById(R.id.download_tv_downloading).performClick();
        Host.idle(Duration.ofMillis(500));
        RecyclerView list = downloads.findViewById(R.id.downloading_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // Tapping the row's main area starts the paused download.
        GroupServer.row(list, 0).findViewById(R.id.item_downloading_rl_main).performClick();   // start
        Host.await(() -> DownloadInfoQueryUtil.getDownloadInfo("1011").getDownState() == 6);
        // The rest was appended to the 10000 bytes already there, giving the whole file.
        assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
        // A finished row leaves the downloading list.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /* ---------------- helpers ---------------- */

    /** Logs in (storage allowed) and owns the free course 学习方法入门, claiming it on its page as PurchasePopupWindowTest does. */
    private static Activity logInOwningTheFreeCourse() {
        Host.server();
        // Set before login, so any player the app opens, here or during a test, gets media info.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity main = SyncDownDataTest.logIn("13800138000", "up123456");
        Activity course = openCourse(main);
        if (course.findViewById(R.id.course_v1_buy_rl).getVisibility() == View.VISIBLE) {   // not yet claimed in this JVM
            PurchasePopupWindowTest.confirm(course);
        }
        course.finish();
        return main;
    }

    private static Activity openCourse(Activity main) {
        // Idles first so earlier work settles, then clears the started-activity queue so Host.next
        // returns the course screen just opened.
        Host.idle(Duration.ofSeconds(1));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.study_course_frist).performClick();
        Activity course = Host.next();
        RecyclerView rv = course.findViewById(R.id.course_v1_rv);
        // The section list fills asynchronously.
        Host.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return course;
    }

    /** The My tab's "downloaded" row. */
    private static DownloadActivity openDownloads(Activity main) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.main_tv_my).performClick();
        Host.idle(Duration.ofMillis(500));
        main.findViewById(R.id.mine_item_downloaded).performClick();
        Host.idle(Duration.ZERO);   // as Android would before the new screen's onCreate (ButterKnife's clicks wait for it)
        DownloadActivity downloads = (DownloadActivity) Host.next();
        Host.idle(Duration.ofMillis(500));
        return downloads;
    }

    private static void tapRow(RecyclerView rv, int row) {
        GroupServer.row(rv, row).performClick();
        Host.idle(Duration.ofMillis(500));
    }

    private static File audioFile() {
        // The local file sits at AUDIO under the app's audio directory.
        return new File(SDCardUtil.getFilePath(SDCardUtil.AUDIO) + AUDIO);
    }

    private static String signedUrl() {
        // Asks the app's own Retrofit service for a signed URL to AUDIO, passing 3600, and blocks
        // for the first answer's data string.
        return RetrofitFactory.getRetrofitService().getPrivateUrl(UserQueryUtil.getUserToken(), AUDIO, 3600)
                .blockingFirst().get("data").getAsString();
    }

    private static byte[] serverAudio() throws Exception {
        try (InputStream in = new URL(signedUrl()).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies until read returns -1 at the end of the stream, reusing the 8192-byte buffer
            // on each pass.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
