package com.dravinix.up.main;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dravinix.up.Host;
import com.dravinix.up.common.query.CourseQueryUtil;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.common.query.SectionQueryUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.database.CardDao;
import com.dravinix.up.server.UpServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdatePurchasedServiceTest {

    private static UpServer server;
    private final Map<Class<?>, ServiceController<? extends Service>> running = new HashMap<>();

    /** M5: a course redeemed elsewhere arrives on the device when the Study tab is pulled to refresh. */
    @Test
    public void courseRedeemedElsewhereArrivesOnRefresh() throws Exception {
        server = Host.server();
        // the person allowed storage when Android asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = (MainActivity) Host.logIn("13800138000", "up123456");
        await(() -> PackageBeanQueryUtil.hasPackageBeanByUuId("pkg-guide") != null);
        api("POST", "coupons/use", GreenDaoUtil.getUser().getToken(), "{\"code\":\"UP2018TIME0000000002\"}");

        pullToRefresh(main.studyFragment.studyRefresh);
        runStarted(UpdatePurchasedService.class);
        await(() -> "兑换课程同步完成".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("兑换课程同步完成", ShadowToast.getTextOfLatestToast());
        assertEquals("时间管理进阶", CourseQueryUtil.getCourse("102").getTitle());
        assertNotNull(SectionQueryUtil.getSection("1021"));
        assertNotNull(SectionQueryUtil.getSection("1023"));
        assertEquals(0, PackageBeanQueryUtil.hasPackageBeanByUuId("pkg-102").getBelong());
        assertEquals(3, GreenDaoUtil.getCardDao().queryBuilder().where(CardDao.Properties.Puuid.eq("pkg-102")).count());
    }

    /** The person's pull: SwipeRefreshLayout tells its listener, as it does at the end of the gesture. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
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
            JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
            assertEquals(answer.toString(), true, answer.get("success").getAsBoolean());
            return answer;
        }
    }
}
