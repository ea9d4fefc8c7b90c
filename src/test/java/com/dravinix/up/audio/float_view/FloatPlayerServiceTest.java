/*
 * Drives the floating player window end to end. First the player is opened, then the
 * FloatPlayerService the app asked to start is built, and its window is found among the views in
 * Robolectric's window manager. Touches at fixed dp offsets along the window hit its play/pause,
 * open and close bands. The test checks the playback state through MediaSessionHost, that the
 * window is removed over the player and added back on the article page, and that closing stops the
 * service and unloads the shared player. The tap helpers send down and up events; one holds the
 * finger down for a set time.
 */
package com.dravinix.up.audio.float_view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.media.session.PlaybackStateCompat;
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

import java.time.Duration;

import static com.dravinix.up.audio.MediaSessionHost.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionHost.class, MediaSessionHost.Controller.class})
public class FloatPlayerServiceTest {

    /**
     * The player starts the floating player, whose window plays and pauses (also on a calm tap, the
     * finger down about 150 ms), opens the player, is taken away over the player and put back on other
     * screens, and closes playback.
     */
    @Test
    public void floatingPlayerWindow() throws InterruptedException {
        AudioPlayerActivity player = MediaSessionHost.openPlayer(R.id.study_course_frist, 0, 60000);

        // The player must be open first: the service is built only from a start intent the app has
        // already sent.
        ServiceController<FloatPlayerService> service = startedFloatService();
        FloatLayout window = floatWindow();
        assertNotNull("the service put its window on the screen", window);

        tap(window, 70);   // play / pause band
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state(player));
        tap(window, 70);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(player));
        // A 150 ms hold still counts as a tap, so it toggles playback from playing to paused.
        slowTap(window, 70, 150);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state(player));
        tap(window, 70);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state(player));

        tap(window, 20);   // opens the player, over which the window is taken away
        Activity opened = Host.next();
        assertTrue(opened instanceof AudioPlayerActivity);
        // floatWindow returns null when no FloatLayout is among the window manager's views.
        assertEquals(null, floatWindow());
        opened.findViewById(R.id.audio_player_iv_article).performClick();   // to the section's article
        Host.next();
        assertNotNull("put back on the article page", floatWindow());

        tap(floatWindow(), 120);   // close: the service stops and playback with it
        // Closing must make the service call stopSelf; destroy is then run by hand, since
        // Robolectric does not tear the service down on its own.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        Host.idle(Duration.ofMillis(200));
        // After the service is gone, the shared player reports C.TIME_UNSET as its duration,
        // meaning no media is loaded.
        assertEquals(C.TIME_UNSET, UpExoPlayer.getInstance(player).getDuration());
    }

    /** Android creates a service that the app started. */
    private static ServiceController<FloatPlayerService> startedFloatService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Each call takes the next start intent off the queue, so intents for other services are
        // skipped and used up until the float service's intent is found.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (FloatPlayerService.class.getName().equals(intent.getComponent().getClassName())) {
                // Creates the service and sends one start command with flags 0 and start id 1,
                // then idles so the window can be added.
                ServiceController<FloatPlayerService> c = Robolectric.buildService(FloatPlayerService.class, intent).create().startCommand(0, 1);
                Host.idle(Duration.ofMillis(300));
                return c;
            }
        }
        // Reached when the queue runs out without a start intent for the float service.
        throw new AssertionError("FloatPlayerService was not started");
    }

    private static FloatLayout floatWindow() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Robolectric's shadow window manager lists the views added to it; the first FloatLayout
        // found is the window.
        for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (v instanceof FloatLayout) return (FloatLayout) v;
        }
        return null;
    }

    private static void tap(View view, int dp) {
        // The offset is given in dp and converted to pixels, so it falls in the same band at any
        // density; y is a fixed 10 px.
        float x = UIUtil.dp2px(dp);
        long t = SystemClock.uptimeMillis();
        // The down and up events share one event time, so this is an instant tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
        Host.idle(Duration.ofMillis(300));
    }

    /** A tap whose finger stays down the given time; the float times a touch by the real clock. */
    private static void slowTap(View view, int dp, long millis) throws InterruptedException {
        float x = UIUtil.dp2px(dp);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // The up event is stamped t + millis as well, so the event times and the wall clock both
        // show the same hold, 150 ms in the test.
        Thread.sleep(millis);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, x, 10, 0));
        Host.idle(Duration.ofMillis(300));
    }
}
