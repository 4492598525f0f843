package com.ci123.m_raisechildren.ui.activity.welcome;

import android.app.Activity;

import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.Start;
import com.ci123.m_raisechildren.ui.activity.IndexAty;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The launcher's splash routes a fresh install to the guide and a returning user to the main page. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void freshStartReachesTheGuide() throws Exception {
        assertEquals(Guide.class, Start.land("fresh").getClass());
    }

    @Test
    public void returningUserLandsOnTheMainPageWithStart() throws Exception {
        Start.storeDates();
        Activity screen = Start.land("returning");
        assertEquals(IndexAty.class, screen.getClass());
        assertEquals("1", screen.getIntent().getStringExtra("START"));
    }
}
