/*
 * Checks the review reminder service in two ways: through the Settings switch, and by building the
 * service directly under a faked wall clock. The switch writes the user's local_push, marks the
 * user for upload, and stops or starts the service. clockAt moves the default time zone so the
 * clock reads a chosen time, and each test sets it before building a service. awaitReminder then
 * waits in real time for the service's checks, reads notification 1000 and cancels all
 * notifications. Cards are made due with cardToLearn.
 */
package com.dravinix.up.study.review;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Switch;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.query.CardQueryUtil;
import com.dravinix.up.common.update.CardUpdateUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static com.dravinix.up.study.package_manager.PackageManagerActivityTest.click;
import static com.dravinix.up.study.package_manager.PackageManagerActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationServiceTest {

    /**
     * The Settings switch turns the reminders off (stops the service) and on (local_push 1,
     * queued for upload; starts it); at 08:30, with a card due, the service posts the reminder that
     * opens the review; stopped, it checks no more.
     */
    @Test
    public void remindsOfDueCardsFromTheSettingsSwitch() throws Exception {
        Host.server();
        Activity main = logIn();
        click(main.findViewById(R.id.main_tv_my));
        click(main.findViewById(R.id.mine_item_setting));
        Activity settings = Host.next();
        Switch push = settings.findViewById(R.id.settings_local_push);
        // on, as the login's download of the account left it (allowed_push 1); turned off, then on
        assertTrue(push.isChecked());
        push.setChecked(false);
        // Turning the switch off writes local_push 0 at once and stops the service, which the
        // shadow application records as the next stopped service.
        assertEquals(0, GreenDaoUtil.getUser().getLocal_push());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(LocalNotificationService.class.getName(), stopped.getComponent().getClassName());
        push.setChecked(true);
        User user = GreenDaoUtil.getUser();
        assertEquals(1, user.getLocal_push());
        // syncCode 1 is how the changed setting is queued for upload.
        assertEquals(1, user.getSyncCode());
        assertEquals(LocalNotificationService.class.getName(), startedService().getComponent().getClassName());

        // Putting card 5901 into learning makes a card due, the condition checked besides the
        // hour.
        CardUpdateUtil.cardToLearn(CardQueryUtil.getCardByCuuid("5901"));
        clockAt(8, 30);
        ServiceController<LocalNotificationService> service = Robolectric.buildService(LocalNotificationService.class).create();
        Notification reminder = awaitReminder();
        assertNotNull(reminder);
        assertEquals("您有新的卡片需要复习了", shadowOf(reminder).getContentText().toString());
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(ReviewActivity.class.getName(), open.getComponent().getClassName());

        // stopped, as the switch stops it
        service.destroy();
        // Destroying the service cancels its job, so the periodic check ends with it.
        assertTrue(service.get().getJob().isCancelled());
    }

    /** Only at 08:30 and 20:30, and only when a card is due. */
    @Test
    public void remindsOnlyAtTheHoursAndWhenCardsAreDue() throws Exception {
        Host.server();
        logIn();

        clockAt(20, 30);
        ServiceController<LocalNotificationService> service = Robolectric.buildService(LocalNotificationService.class).create();
        // Right hour, but no card is due yet in this test, so there is no reminder.
        assertNull(awaitReminder());
        service.destroy();

        CardUpdateUtil.cardToLearn(CardQueryUtil.getCardByCuuid("5902"));
        // A card is now due, but 09:00 is not a reminder time.
        clockAt(9, 0);
        service = Robolectric.buildService(LocalNotificationService.class).create();
        assertNull(awaitReminder());
        service.destroy();

        clockAt(20, 30);
        service = Robolectric.buildService(LocalNotificationService.class).create();
        // Both conditions hold, so the evening check posts the reminder.
        assertNotNull(awaitReminder());
        service.destroy();
    }

    /** The device's clock shows hour:minute (and a few seconds) now: its time zone is set so. */
    private static void clockAt(int hour, int minute) {
        long day = 24 * 3600_000L;
        // Target time of day in ms, plus 5 s, minus the current UTC time of day; e.g. 20:30 at
        // 01:00 UTC gives 73,805,000 − 3,600,000 = 70,205,000.
        long offset = ((hour * 60L + minute) * 60 + 5) * 1000 - System.currentTimeMillis() % day;
        // Wraps the offset into ±12 h; the example becomes floorMod(113,405,000, 86,400,000) −
        // 43,200,000 = −16,195,000, about −4.5 h, so 01:00 UTC reads 20:30:05.
        offset = Math.floorMod(offset + day / 2, day) - day / 2;
        // After the wrap the offset is at most 12 h, so the int cast cannot overflow.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "clock"));
    }

    /** The reminder (id 1000) once the service's once-a-second check has run a few times, or null. */
    private static Notification awaitReminder() throws InterruptedException {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager shadow = shadowOf(manager);
        // The real 2.5 s sleep lets the once-a-second check run at least twice, and the 5 s margin
        // from clockAt keeps the minute unchanged meanwhile.
        Thread.sleep(2500);
        Notification reminder = shadow.getNotification(1000);
        // Cancelling here keeps one call's reminder from being seen by the next call.
        manager.cancelAll();
        return reminder;
    }

    private static Intent startedService() {
        Intent intent;
        // Drains the started-service queue until the reminder service's intent appears, skipping
        // any other service, and returns null when the queue runs out.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(LocalNotificationService.class.getName())) {
                return intent;
            }
        }
        return null;
    }
}
