/*
 * Tests the album's cover change end to end. A new user's baby album is opened, and tapping its
 * header image starts ChangeCoverAty. A built-in cover is picked and confirmed, and the test waits
 * for the server to store it. The activity's result is then handed back to the album by hand,
 * because the two activities are built separately.
 */
package com.ci123.m_raisechildren.ui.activity.family;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.ui.fragment.BabyFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangeCoverAtyTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void pickABuiltInCover() throws Exception {
        standIn.logIn("mama8");
        Family.addBaby("糖糖");
        BabyFragment fragment = Family.openAlbum();
        final View root = fragment.getView();
        // Waits up to ten seconds for the header image to exist before tapping it.
        StandInRule.until(() -> root.findViewById(R.id.homeHeadImgVi) != null, 10000);
        root.findViewById(R.id.homeHeadImgVi).performClick();
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        ChangeCoverAty aty = Robolectric.buildActivity(ChangeCoverAty.class, intent).setup().get();
        GridView covers = (GridView) aty.findViewById(R.id.defaultCoverGriVi);
        // Picks grid position 2; the view argument is null because only the position and id reach
        // the listener.
        covers.performItemClick(null, 2, 2);
        aty.findViewById(R.id.confirmBtn).performClick();
        // Polls the server until the first own baby's bg_url reads "2", the value this test
        // expects for position 2.
        StandInRule.until(() -> "2".equals(bg()), 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(aty).getResultCode());

        shadowOf(fragment.getActivity()).receiveResult(intent, Activity.RESULT_OK, shadowOf(aty).getResultIntent());
        assertEquals(View.GONE, root.findViewById(R.id.noHeadBgImgVi).getVisibility());
    }

    /**
     * Any failure of the call or of the JSON path becomes an AssertionError, so a missing baby
     * fails the test instead of yielding null.
     */
    private static String bg() {
        try {
            return Family.call("BABY_NEW", new JSONObject()).getJSONArray("baby_my").getJSONObject(0).getString("bg_url");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
