/*
 * Covers the start path. Start.land gives the screen reached for a fresh or a returning user, and
 * a third test checks that leaving the splash with back leaves no screen to open later.
 */
package com.ci123.m_raisechildren.ui.activity.welcome;

import android.app.Activity;
import android.os.Looper;

import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.Start;
import com.ci123.m_raisechildren.ui.activity.IndexAty;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's splash routes a fresh install to the guide and a returning user to the main page. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void freshStartReachesTheGuide() throws Exception {
        // Nothing has been stored, so this start counts as the first.
        assertEquals(Guide.class, Start.land("fresh").getClass());
    }

    @Test
    public void returningUserLandsOnTheMainPageWithStart() throws Exception {
        // storeDates records what a returning user would already have, which the start path is
        // expected to read.
        Start.storeDates();
        Activity screen = Start.land("returning");
        assertEquals(IndexAty.class, screen.getClass());
        // The START extra of "1" is what the main page receives from the splash;
        // LocationServiceTest builds IndexAty with the same extra.
        assertEquals("1", screen.getIntent().getStringExtra("START"));
    }

    @Test
    public void backOnTheSplashOpensNothingAfterwards() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        splash.get().onBackPressed();
        // Pause, stop and destroy follow the back press, so any delayed navigation must be
        // cancelled by the activity's teardown.
        splash.pause().stop().destroy();
        // Running two seconds of main looper time fires any posted delayed jump, and none may
        // start an activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
