package com.dravinix.up;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The start (README): the app under Robolectric from the manifest's launcher, against the server
 * stand-in. It follows the app as Android would, through the splash's delay, prints each activity it
 * reaches and writes a PNG of each screen to target/screenshots. It makes no taps.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /** A first launch, then a second one on the data the first left, each followed until it rests. */
    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + Host.server().baseUrl());
        int step = 0;
        for (int launch = 1; launch <= 2; launch++) {
            System.out.println("launch " + launch);
            for (Activity activity = Host.launch(); activity != null; activity = Host.next()) {
                Host.idle(Duration.ofSeconds(1));
                System.out.println("reached " + activity.getClass().getName() + " -> "
                        + Host.screenshot(activity, step++ + "-" + activity.getClass().getSimpleName()));
            }
        }
    }
}
