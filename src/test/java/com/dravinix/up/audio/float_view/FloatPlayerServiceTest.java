package com.dravinix.up.audio.float_view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.audio.AudioPlayerActivity;
import com.dravinix.up.audio.MediaSessionHost;
import com.dravinix.up.audio.UpExoPlayer;
import com.dravinix.up.common.utils.UIUtil;
import com.google.android.exoplayer2.C;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionHost.class, MediaSessionHost.Controller.class})
public class FloatPlayerServiceTest {

    /**
     * C3: the player starts the floating player, whose window plays and pauses, opens the player, is
     * taken away over the player and put back on other screens, and closes playback.
     */
    @Test
    public void floatingPlayerWindow() {
        Host.server();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity main = Host.logIn("13800138000", "up123456");
        Host.idle(Duration.ofSeconds(1));
        main.findViewById(R.id.study_course_frist).performClick();
        Activity course = Host.next();
        RecyclerView rv = course.findViewById(R.id.course_v1_rv);
        for (int i = 0; i < 40 && (rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0); i++) {
            Host.idle(Duration.ofMillis(250));   // the sections come from the server
        }
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        rv.getChildAt(0).performClick();
        Host.idle(Duration.ofMillis(500));
        AudioPlayerActivity player = (AudioPlayerActivity) Host.next();
        Host.idle(Duration.ofMillis(500));

        ServiceController<FloatPlayerService> service = startedFloatService();
        FloatLayout window = floatWindow();
        assertNotNull("the service put its window on the screen", window);

        tap(window, 70);   // play / pause band
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state(player));
        tap(window, 70);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(player));

        tap(window, 20);   // opens the player, over which the window is taken away
        Activity opened = Host.next();
        assertTrue(opened instanceof AudioPlayerActivity);
        assertEquals(null, floatWindow());
        opened.findViewById(R.id.audio_player_iv_article).performClick();   // to the section's article
        Host.next();
        assertNotNull("put back on the article page", floatWindow());

        tap(floatWindow(), 120);   // close: the service stops and playback with it
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        Host.idle(Duration.ofMillis(200));
        assertEquals(C.TIME_UNSET, UpExoPlayer.getInstance(player).getDuration());
    }

    /** Android creates a service that the app started. */
    private static ServiceController<FloatPlayerService> startedFloatService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (FloatPlayerService.class.getName().equals(intent.getComponent().getClassName())) {
                ServiceController<FloatPlayerService> c = Robolectric.buildService(FloatPlayerService.class, intent).create().startCommand(0, 1);
                Host.idle(Duration.ofMillis(300));
                return c;
            }
        }
        throw new AssertionError("FloatPlayerService was not started");
    }

    private static FloatLayout floatWindow() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (v instanceof FloatLayout) return (FloatLayout) v;
        }
        return null;
    }

    private static void tap(View view, int dp) {
        float x = UIUtil.dp2px(dp);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
        Host.idle(Duration.ofMillis(300));
    }

    private static int state(Activity activity) {
        return MediaControllerCompat.getMediaController(activity).getPlaybackState().getState();
    }
}
