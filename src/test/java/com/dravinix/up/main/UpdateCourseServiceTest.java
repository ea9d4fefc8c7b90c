package com.dravinix.up.main;

import android.app.Activity;
import android.app.Service;

import com.dravinix.up.Host;
import com.dravinix.up.common.query.CourseQueryUtil;
import com.dravinix.up.common.query.SectionQueryUtil;
import com.dravinix.up.greendao.entity.Course;
import com.dravinix.up.server.UpServer;
import com.dravinix.up.sync.SyncDataServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UpdateCourseServiceTest {

    private static UpServer server;
    private final Map<Class<?>, ServiceController<? extends Service>> running = new HashMap<>();

    /** When the server has a newer version of an owned course, the device moves its course and sections to it. */
    @Test
    public void ownedCourseMovesToTheNewVersion() {
        Activity main = logInOwningCourse101();
        int before = CourseQueryUtil.getCourse("101").getNo();
        String untouched = SectionQueryUtil.getSection("1012").getTitle();

        server.reviseSection("1011", "记忆的规律（修订版）");
        SyncDataServiceTest.comeBack(running, main, UpdateCourseService.class);
        Host.await(() -> CourseQueryUtil.getCourse("101").getNo() == before + 1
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

        SyncDataServiceTest.comeBack(running, main, UpdateCourseService.class);
        Thread.sleep(1000);
        Host.idle(Duration.ZERO);

        assertEquals(5, CourseQueryUtil.getCourse("101").getNo());
        assertEquals(title, SectionQueryUtil.getSection("1012").getTitle());
    }

    /** The demo account owns the free course 101 (claimed on the server), then logs in on this device and its download ends. */
    private static Activity logInOwningCourse101() {
        server = Host.server();
        String token = Host.api("POST", "auth/login", null, "{\"phone\":\"13800138000\",\"password\":\"up123456\"}")
                .getAsJsonObject("data").get("access_token").getAsString();
        Host.api("POST", "orders/free", token, "{\"scid\":\"201\"}"); // answered "已拥有该课程" once owned
        MainActivity main = (MainActivity) SyncDownDataTest.logIn("13800138000", "up123456");
        // the login's download ends with its progress dialog gone; the main screen starts no update while it shows
        Host.await(() -> SectionQueryUtil.getSection("1013") != null
                && (main.progressDialog == null || !main.progressDialog.isShowing()));
        return main;
    }
}
