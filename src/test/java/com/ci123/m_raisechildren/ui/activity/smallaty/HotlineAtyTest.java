/*
 * Checks that HotlineAty's call button starts an ACTION_DIAL intent whose tel: URI carries the
 * number the server supplies.
 */
package com.ci123.m_raisechildren.ui.activity.smallaty;

import android.content.Intent;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HotlineAtyTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void callDialsTheHotlineTheServerNames() throws Exception {
        HotlineAty aty = Robolectric.buildActivity(HotlineAty.class).setup().get();

        // the number arrives in the background; the user taps "call" until the dialer shows it
        Intent[] dial = new Intent[1];
        // Each poll taps again and keeps the intent it started, held in a one-element array
        // because the lambda cannot assign a local; polling ends once the URI matches, within
        // 10000 ms.
        StandInRule.until(() -> {
            aty.findViewById(R.id.callBtn).performClick();
            dial[0] = shadowOf(aty).getNextStartedActivity();
            return "tel:400-820-0123".equals(dial[0].getDataString());
        }, 10000);
        assertEquals(Intent.ACTION_DIAL, dial[0].getAction());
    }
}
