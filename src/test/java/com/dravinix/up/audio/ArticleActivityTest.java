package com.dravinix.up.audio;

import android.app.Activity;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.query.AudioMemoryQueryUtil;
import com.dravinix.up.common.query.AudioStudyRecordQueryUtil;
import com.dravinix.up.common.utils.model.SPUtil;
import com.dravinix.up.common.views.SharePopupWindow;
import com.dravinix.up.find.CourseActivityV1;
import com.dravinix.up.greendao.entity.AudioMemory;
import com.dravinix.up.greendao.entity.AudioStudyRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionHost.class, MediaSessionHost.Controller.class})
public class ArticleActivityTest {

    /** C7: the player's article button opens the section's article, served by the stand-in. */
    @Test
    public void opensTheSectionArticle() throws Exception {
        AudioPlayerActivity player = openPlayer(0, 0, 60000);
        player.findViewById(R.id.audio_player_iv_article).performClick();
        Activity article = Host.next();
        assertTrue(article instanceof ArticleActivity);
        String url = shadowOf((android.webkit.WebView) article.findViewById(R.id.article_web_view)).getLastLoadedUrl();
        String origin = System.getProperty("up.server").replace("v1/", "");
        assertTrue(url, url.startsWith(origin + "s/display/article?token=3011%"));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertTrue(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("记忆的规律"));
        }
    }

    /* ---------------- helpers ---------------- */

    /** Logs in, opens the course of the study page's slot, taps its section row and returns the player it opens. */
    private static AudioPlayerActivity openPlayer(int courseSlot, int row, int mediaMillis) {
        Host.server();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(mediaMillis, 0));
        Activity main = Host.logIn("13800138000", "up123456");
        Activity course = openCourse(main, courseSlot);
        tapRow(course, row);
        AudioPlayerActivity player = (AudioPlayerActivity) Host.next();
        Host.idle(Duration.ofMillis(500));
        return player;
    }

    private static Activity openCourse(Activity main, int slot) {
        Host.idle(Duration.ofSeconds(1));
        int[] slots = {R.id.study_course_frist, R.id.study_course_second, R.id.study_course_third};
        main.findViewById(slots[slot]).performClick();
        Activity course = Host.next();
        RecyclerView rv = course.findViewById(R.id.course_v1_rv);
        for (int i = 0; i < 40 && (rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0); i++) {
            Host.idle(Duration.ofMillis(250));   // the sections come from the server
        }
        return course;
    }

    private static void tapRow(Activity course, int row) {
        RecyclerView rv = course.findViewById(R.id.course_v1_rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        rv.getChildAt(row).performClick();
        Host.idle(Duration.ofMillis(500));
    }

}
