package com.dravinix.up;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.view.View;
import android.widget.TextView;

import com.dravinix.up.audio.MusicService;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.server.UpServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.greendao.AbstractDao;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as Android does it: the server stand-in, the launcher from the manifest, the main
 * looper's delays and the activities that the app starts.
 */
public final class Host {

    private static UpServer server;

    private Host() {
    }

    /** The server stand-in, started once for this JVM; the app finds it through the setting "up.server". */
    public static UpServer server() {
        if (server == null) {
            try {
                server = UpServer.start();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            System.setProperty("up.server", server.baseUrl());
        }
        repointDaos();
        bindMusicService();
        return server;
    }

    /** Android hands a bound service's binder to whoever binds it; the app's MediaBrowser binds MusicService. */
    private static void bindMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setClass(app, MusicService.class);
        IBinder binder = Robolectric.buildService(MusicService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
    }

    /**
     * Robolectric gives every test a new application, and with it a new database, but the app's
     * classes (and the DAOs they keep in static fields) live on: point those at this test's database.
     */
    private static void repointDaos() {
        String[] owners = {"common.update.CardMemoryUtil", "common.update.CardUpdateUtil",
                "common.query.GroupMessageQueryUtil", "common.query.NoteQueryUtil",
                "common.query.PackageBeanQueryUtil", "common.query.CardMemoryQueryUtil",
                "common.query.DownloadInfoQueryUtil", "common.query.SectionQueryUtil",
                "common.query.CardQueryUtil", "common.query.UserQueryUtil",
                "common.query.AudioMemoryQueryUtil", "common.query.CourseQueryUtil",
                "common.query.AudioStudyRecordQueryUtil"};
        try {
            // NoteQueryUtil's is final: written the way the JVM allows that (sun.misc.Unsafe)
            Class<?> unsafeType = Class.forName("sun.misc.Unsafe");
            Field unsafeField = unsafeType.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Object unsafe = unsafeField.get(null);
            Method base = unsafeType.getMethod("staticFieldBase", Field.class);
            Method offset = unsafeType.getMethod("staticFieldOffset", Field.class);
            Method put = unsafeType.getMethod("putObject", Object.class, long.class, Object.class);
            for (String owner : owners) {
                for (Field f : Class.forName("com.dravinix.up." + owner).getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && AbstractDao.class.isAssignableFrom(f.getType())) {
                        Object dao = GreenDaoUtil.getDaoSession().getDao(daoEntity(f.getType()));
                        put.invoke(unsafe, base.invoke(unsafe, f), offset.invoke(unsafe, f), dao);
                    }
                }
            }
            Field user = GreenDaoUtil.class.getDeclaredField("mUser");
            user.setAccessible(true);
            user.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Class<?> daoEntity(Class<?> daoClass) throws ClassNotFoundException {
        String name = daoClass.getSimpleName();
        return Class.forName("com.dravinix.up.greendao.entity." + name.substring(0, name.length() - 3));
    }

    /** Starts the manifest's launcher activity, as the home screen would. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity that an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle(Duration.ZERO);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the main looper run what is due in the given time, then what the server's answers post to it. */
    public static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        for (int quiet = 0; quiet < 5; ) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next activity the app started, created as Android would create it, or null. */
    public static Activity next() {
        // what starts one may still be waiting for the server: give it a few seconds
        for (int i = 0; i < 50 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            idle(Duration.ofMillis(100));
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // an intent that names no class of the app (the system's permission request, another app) is not ours to start
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent == null ? null : start(intent);
    }

    /**
     * Logs in as a person would from a first launch: splash, guide, login hub, phone and password; returns
     * the activity the login opens (MainActivity).
     */
    public static Activity logIn(String phone, String password) {
        launch();
        idle(Duration.ofSeconds(1));
        next().findViewById(R.id.guide_user).performClick();
        next().findViewById(R.id.login_bt_phone).performClick();
        Activity login = next();
        ((TextView) login.findViewById(R.id.login_password_et_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.login_password_et_input)).setText(password);
        login.findViewById(R.id.login_password_tv_login).performClick();
        idle(Duration.ofSeconds(1));
        return next();
    }

    /** Something a test waits for. */
    public interface Check {
        boolean done() throws Exception;
    }

    /** Lets the app work (main looper, server answers on other threads) until the check holds, at most ~10 s. */
    public static void await(Check check) {
        try {
            for (int i = 0; i < 100 && !check.done(); i++) {
                idle(Duration.ofMillis(100));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A call to the started server stand-in's API (path below its root), as another phone or a web page makes it;
     * token and body (JSON) may be null. Returns the answer's envelope.
     */
    public static JsonObject api(String method, String path, String token, String body) {
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path)
                .method(method, body == null ? null : RequestBody.create(MediaType.parse("application/json"), body));
        if (token != null) request.header("access-token", token);
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes a PNG of the activity's window to target/screenshots/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
