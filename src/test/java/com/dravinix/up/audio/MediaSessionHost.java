package com.dravinix.up.audio;

import android.app.Activity;
import android.media.MediaMetadata;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v7.widget.RecyclerView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.group.GroupServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaSessionManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;

import static org.junit.Assert.assertTrue;

/**
 * The host's part of media sessions, as Android's media session service does it: a controller's
 * transport commands (play, pause, playFromUri, seekTo, skip...) reach the session's callback, on the
 * session's handler, and a controller reads the metadata the session last set. Robolectric's own session
 * service drops both. Use with {@code @Config(shadows = {MediaSessionHost.class, MediaSessionHost.Controller.class})}.
 */
@Implements(MediaSessionManager.class)
public class MediaSessionHost extends ShadowMediaSessionManager {

    @Implementation
    protected ISession createSession(MediaSession.CallbackStub callback, String tag, Bundle sessionInfo) {
        final Object[] state = new Object[2]; // metadata, playback state as the session last set them
        final Binder controllerBinder = new Binder();
        final ISessionController controller = (ISessionController) Proxy.newProxyInstance(
                ISessionController.class.getClassLoader(), new Class<?>[]{ISessionController.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                        switch (m.getName()) {
                            case "asBinder":
                                return controllerBinder;
                            case "getTag":
                                return tag;
                            case "getMetadata":
                                return state[0];
                            case "getPlaybackState":
                                return state[1];
                            default:
                                Method command = sessionCallbackFor(m);
                                if (command != null) {
                                    // (package, args...) -> (package, pid, uid, args...)
                                    Object[] a = new Object[args.length + 2];
                                    a[0] = args[0];
                                    a[1] = Process.myPid();
                                    a[2] = Process.myUid();
                                    System.arraycopy(args, 1, a, 3, args.length - 1);
                                    command.invoke(callback, a);
                                    return null;
                                }
                                return defaultValue(m.getReturnType());
                        }
                    }
                });
        controllerBinder.attachInterface(controller, ISessionController.class.getName());
        final Binder sessionBinder = new Binder();
        ISession session = (ISession) Proxy.newProxyInstance(ISession.class.getClassLoader(),
                new Class<?>[]{ISession.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        switch (m.getName()) {
                            case "asBinder":
                                return sessionBinder;
                            case "getController":
                                return controller;
                            case "setMetadata":
                                state[0] = (MediaMetadata) args[0];
                                return null;
                            case "setPlaybackState":
                                state[1] = (PlaybackState) args[0];
                                return null;
                            default:
                                return defaultValue(m.getReturnType());
                        }
                    }
                });
        sessionBinder.attachInterface(session, ISession.class.getName());
        return session;
    }

    /** A controller answers the session's metadata unless a test set its own. */
    @Implements(MediaController.class)
    public static class Controller extends ShadowMediaController {
        @RealObject
        private MediaController controller;

        @Implementation
        @Override
        protected MediaMetadata getMetadata() {
            MediaMetadata set = super.getMetadata();
            if (set != null) {
                return set;
            }
            try {
                return controller.getSessionToken().getBinder().getMetadata();
            } catch (Exception e) {
                return null;
            }
        }
    }

    /** ISessionController.play(pkg) -> ISessionCallback.onPlay(pkg, pid, uid); sendCommand -> onCommand. */
    private static Method sessionCallbackFor(Method controllerMethod) {
        String name = controllerMethod.getName();
        String target = name.equals("sendCommand") ? "onCommand"
                : "on" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : ISessionCallback.class.getMethods()) {
            if (m.getName().equals(target) && m.getParameterCount() == controllerMethod.getParameterCount() + 2) {
                return m;
            }
        }
        return null;
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        return null;
    }

    /* ---------------- the tests' way to the player ---------------- */

    /**
     * Logs in (every source plays mediaMillis long), opens the course of the study page's slot
     * (R.id.study_course_...), taps its section row and returns the player it opens.
     */
    public static AudioPlayerActivity openPlayer(int slot, int row, int mediaMillis) {
        Host.server();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(mediaMillis, 0));
        Activity main = Host.logIn("13800138000", "up123456");
        return play(openCourse(main, slot), row);
    }

    /** Taps the study page's course slot and returns the course page once its sections have come from the server. */
    public static Activity openCourse(Activity main, int slot) {
        Host.idle(Duration.ofSeconds(1));
        assertTrue(main.findViewById(slot).performClick());
        Activity course = Host.next();
        RecyclerView rv = course.findViewById(R.id.course_v1_rv);
        Host.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return course;
    }

    /** Taps the course page's section row and returns the player it opens. */
    public static AudioPlayerActivity play(Activity course, int row) {
        tapRow(course, row);
        AudioPlayerActivity player = (AudioPlayerActivity) Host.next();
        Host.idle(Duration.ofMillis(500));
        return player;
    }

    public static void tapRow(Activity course, int row) {
        GroupServer.row(course.findViewById(R.id.course_v1_rv), row).performClick();
        Host.idle(Duration.ofMillis(500));
    }

    /** The playback state the activity's media controller reports. */
    public static int state(Activity activity) {
        return MediaControllerCompat.getMediaController(activity).getPlaybackState().getState();
    }
}
