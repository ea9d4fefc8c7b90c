package com.dravinix.up.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dravinix.up.Host;
import com.dravinix.up.common.query.CourseQueryUtil;
import com.dravinix.up.common.query.SectionQueryUtil;
import com.dravinix.up.greendao.entity.Course;
import com.dravinix.up.server.UpServer;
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

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateCourseServiceTest {

    private static UpServer server;
    private final Map<Class<?>, ServiceController<? extends Service>> running = new HashMap<>();

    /** M4: when the server has a newer version of an owned course, the device moves its course and sections to it. */
    @Test
    public void ownedCourseMovesToTheNewVersion() throws IOException {
        Activity main = logInOwningCourse101();
        int before = CourseQueryUtil.getCourse("101").getNo();
        String untouched = SectionQueryUtil.getSection("1012").getTitle();

        server.reviseSection("1011", "记忆的规律（修订版）");
        comeBack(main);
        await(() -> CourseQueryUtil.getCourse("101").getNo() == before + 1
                && "记忆的规律（修订版）".equals(SectionQueryUtil.getSection("1011").getTitle()));

        assertEquals(before + 1, CourseQueryUtil.getCourse("101").getNo());
        assertEquals("记忆的规律（修订版）", SectionQueryUtil.getSection("1011").getTitle());
        assertEquals(untouched, SectionQueryUtil.getSection("1012").getTitle());
    }

    /** The server's version wins only when it is newer than the device's: a course at or past it stays as it is. */
    @Test
    public void aCourseAtTheServersVersionIsLeftAlone() throws Exception {
        Activity main = logInOwningCourse101();
        String title = SectionQueryUtil.getSection("1012").getTitle();
        server.reviseSection("1012", "保持专注（第二版）");
        Course course = CourseQueryUtil.getCourse("101");
        course.setNo(5);
        CourseQueryUtil.updateCourse(course);

        comeBack(main);
        Thread.sleep(1000);
        Host.idle(Duration.ZERO);

        assertEquals(5, CourseQueryUtil.getCourse("101").getNo());
        assertEquals(title, SectionQueryUtil.getSection("1012").getTitle());
    }

    /** The demo account owns the free course 101 (claimed on the server), then logs in on this device. */
    private static Activity logInOwningCourse101() throws IOException {
        server = Host.server();
        // the person allowed storage when Android asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String token = api("POST", "auth/login", null, "{\"phone\":\"13800138000\",\"password\":\"up123456\"}")
                .getAsJsonObject("data").get("access_token").getAsString();
        api("POST", "orders/free", token, "{\"scid\":\"201\"}"); // answered "已拥有该课程" once owned
        Activity main = Host.logIn("13800138000", "up123456");
        await(() -> SectionQueryUtil.getSection("1013") != null);
        return main;
    }

    /** The user leaves the main screen and comes back: onResume starts the update service, and Android runs it. */
    private void comeBack(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        runStarted(UpdateCourseService.class);
        Host.idle(Duration.ZERO);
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

    private static JsonObject api(String method, String path, String token, String body) throws IOException {
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path)
                .method(method, body == null ? null : RequestBody.create(MediaType.parse("application/json"), body));
        if (token != null) request.header("access-token", token);
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }
}
