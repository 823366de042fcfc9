/*
 * Robolectric tests of the launch flow: the splash screen must wait about four seconds, finish,
 * and start MainActivity, which shows an action bar. It must also start MainActivity only once
 * when the user presses back or rotates the screen. Both tests wait in real wall-clock time,
 * polling every 50 ms, and give up after 15 seconds.
 */
package com.cyvanex.catrepell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensMainActivityAfterFourSecondsAndItHasAnActionBar() throws Exception {
        // The clock starts before setup, so the measured delay includes creating the activity. The
        // 3900 ms bound at the assert below leaves 100 ms of slack under four seconds.
        long start = System.currentTimeMillis();
        splash activity = Robolectric.buildActivity(splash.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Nothing may be started right after setup, which proves the switch is delayed and not
        // immediate.
        assertNull(shadow.peekNextStartedActivity());

        Intent next = null;
        // If nothing starts within 15 s, next stays null and the component assert below fails with
        // a NullPointerException instead of hanging.
        while (next == null && System.currentTimeMillis() - start < 15000) {
            Thread.sleep(50);
            next = shadow.peekNextStartedActivity();
        }
        assertTrue(System.currentTimeMillis() - start >= 3900);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Passing the captured intent launches MainActivity as the splash screen would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportActionBar().isShowing());
    }

    @Test
    public void backOrARotationDuringTheSplashOpensTheMainScreenOnlyOnce() throws Exception {
        ActivityController<splash> left = Robolectric.buildActivity(splash.class).setup();
        // This first instance is backed out and fully destroyed, and any switch it had pending
        // must not open a second main screen.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        ActivityController<splash> rotated = Robolectric.buildActivity(splash.class).setup();
        rotated.recreate();
        long start = System.currentTimeMillis();
        while (!rotated.get().isFinishing() && System.currentTimeMillis() - start < 15000) {
            Thread.sleep(50);
        }
        // The extra half second gives a late duplicate start time to be recorded before the count.
        Thread.sleep(500);
        ShadowActivity shadow = shadowOf(rotated.get());
        assertEquals(MainActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity consumes each intent, so null here proves exactly one start was
        // recorded.
        assertNull(shadow.getNextStartedActivity());
    }
}
