package com.dravinix.up.splash;

import android.app.Activity;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The first launch goes splash -> guide -> login, and the city and area-code data are copied. */
    @Test
    public void firstLaunchGoesThroughTheGuideToLogin() {
        Host.server();
        Activity splash = Host.launch();
        assertEquals(SplashActivity.class, splash.getClass());
        Host.idle(Duration.ofSeconds(1));
        Activity guide = Host.next();
        assertEquals(GuideActivity.class, guide.getClass());
        // CityQueryUtil names the copies by appending the file name to the files folder's path
        String files = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();
        assertTrue(new File(files + "china_cities.db").length() > 2048);
        assertTrue(new File(files + "chineseCountryJson.txt").length() > 2048);

        guide.findViewById(R.id.guide_user).performClick();
        assertEquals(LoginActivity.class, Host.next().getClass());

        // A later launch, with no login, goes straight to login.
        Host.launch();
        Host.idle(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class, Host.next().getClass());
    }
}
