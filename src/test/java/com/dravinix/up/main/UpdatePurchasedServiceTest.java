package com.dravinix.up.main;

import android.app.Service;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dravinix.up.Host;
import com.dravinix.up.common.query.CourseQueryUtil;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.common.query.SectionQueryUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.database.CardDao;
import com.dravinix.up.my.MyFragmentTest;
import com.dravinix.up.server.UpServer;
import com.dravinix.up.sync.SyncDataServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdatePurchasedServiceTest {

    private final Map<Class<?>, ServiceController<? extends Service>> running = new HashMap<>();

    /** A course redeemed elsewhere arrives on the device when the Study tab is pulled to refresh; a second pull stores nothing twice. */
    @Test
    public void courseRedeemedElsewhereArrivesOnRefresh() throws Exception {
        Host.server();
        MainActivity main = (MainActivity) SyncDownDataTest.logIn("13800138000", "up123456");
        Host.await(() -> PackageBeanQueryUtil.hasPackageBeanByUuId("pkg-guide") != null);
        SyncDownDataTest.api("POST", "coupons/use", GreenDaoUtil.getUser().getToken(), "{\"code\":\"UP2018TIME0000000002\"}");

        pullToRefresh(main.studyFragment.studyRefresh);
        SyncDataServiceTest.runStarted(running, UpdatePurchasedService.class);
        Host.await(() -> "兑换课程同步完成".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("兑换课程同步完成", ShadowToast.getTextOfLatestToast());
        assertEquals("时间管理进阶", CourseQueryUtil.getCourse("102").getTitle());
        assertNotNull(SectionQueryUtil.getSection("1021"));
        assertNotNull(SectionQueryUtil.getSection("1023"));
        assertEquals(0, PackageBeanQueryUtil.hasPackageBeanByUuId("pkg-102").getBelong());
        assertEquals(3, GreenDaoUtil.getCardDao().queryBuilder().where(CardDao.Properties.Puuid.eq("pkg-102")).count());

        pullToRefresh(main.studyFragment.studyRefresh);
        SyncDataServiceTest.runStarted(running, UpdatePurchasedService.class);
        Host.idle(Duration.ofSeconds(3));
        assertEquals(3, SectionQueryUtil.getSectionList("102").size());
    }

    /** A member who has redeemed nothing pulls the Study tab to refresh: the sync ends, its service stops itself and the spinner stops. */
    @Test
    public void refreshWithNothingRedeemedEnds() throws Exception {
        UpServer server = Host.server();
        MyFragmentTest.register(server, "13900005555");
        MainActivity main = (MainActivity) SyncDownDataTest.logIn("13900005555", "pass1234");

        pullToRefresh(main.studyFragment.studyRefresh);
        SyncDataServiceTest.runStarted(running, UpdatePurchasedService.class);
        Service service = running.get(UpdatePurchasedService.class).get();
        Host.await(() -> shadowOf(service).isStoppedBySelf());

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(main.studyFragment.studyRefresh.isRefreshing());
    }

    /** The person's pull: SwipeRefreshLayout tells its listener, as it does at the end of the gesture. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        Host.idle(Duration.ZERO);
    }
}
