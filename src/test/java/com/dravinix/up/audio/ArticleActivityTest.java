/*
 * Drives the audio player opened by MediaSessionHost.openPlayer on the first study-page course
 * slot, taps its article button and checks the next started activity. That activity must be an
 * ArticleActivity whose WebView last loaded a URL on the test server's origin carrying the
 * section's token. The test then fetches that same URL over HTTP and checks the page body for the
 * section's title.
 */
package com.dravinix.up.audio;

import android.app.Activity;

import com.dravinix.up.Host;
import com.dravinix.up.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static com.dravinix.up.audio.MediaSessionHost.openPlayer;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionHost.class, MediaSessionHost.Controller.class})
public class ArticleActivityTest {

    /** The player's article button opens the section's article, served by the stand-in. */
    @Test
    public void opensTheSectionArticle() throws Exception {
        AudioPlayerActivity player = openPlayer(R.id.study_course_frist, 0, 60000);
        player.findViewById(R.id.audio_player_iv_article).performClick();
        Activity article = Host.next();
        assertTrue(article instanceof ArticleActivity);
        String url = shadowOf((android.webkit.WebView) article.findViewById(R.id.article_web_view)).getLastLoadedUrl();
        // The up.server property ends in the API's v1/ path, and removing that leaves the origin
        // that article pages come from. If the property is unset, getProperty returns null and
        // replace throws.
        String origin = System.getProperty("up.server").replace("v1/", "");
        assertTrue(url, url.startsWith(origin + "s/display/article?token=3011%"));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            // With the \A delimiter, Scanner returns the whole response body as one token.
            assertTrue(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("记忆的规律"));
        }
    }
}
