/*
 * Opens images from an AnchorAty page through JSUtils.openImage and follows the started intent
 * into a MultipleViewerAty that the test builds itself. The first test checks the counter, the
 * hidden delete button and that the first picture gets a drawable. The second gives a first URL
 * the server lacks and expects the progress bar to end up GONE.
 */
package com.ci123.m_raisechildren.util.tool.image.viewer;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorAty;
import com.ci123.m_raisechildren.util.JSUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MultipleViewerAtyTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void aPageOpensItsImagesInTheViewerWhichLoadsThem() throws Exception {
        AnchorAty page = Robolectric.buildActivity(AnchorAty.class,
                new Intent().putExtra("url", "http://m.appsite.example/v6/box/indexv4.php")).setup().get();

        // the page calls posts.openImage(urls joined by "ci123!@#", position)
        new JSUtils(page).openImage("http://m.appsite.example/upload/avatar.png"
                + "ci123!@#http://m.appsite.example/upload/forum1.png", 0);
        // Robolectric records the started intent without launching it, so the viewer is built from
        // it just below.
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(MultipleViewerAty.class.getName(), open.getComponent().getClassName());
        MultipleViewerAty viewer = Robolectric.buildActivity(MultipleViewerAty.class, open).setup().get();

        // Position 0 of two URLs shows as 1/2, a one-based index over the count.
        assertEquals("1/2", ((TextView) viewer.findViewById(R.id.position)).getText().toString());
        assertEquals(View.GONE, viewer.findViewById(R.id.delBtn).getVisibility());
        // The first child of TouchLayout is taken as the image for the first URL.
        ImageView first = (ImageView) ((ViewGroup) viewer.findViewById(R.id.TouchLayout)).getChildAt(0);
        // The drawable is not there when setup returns, so the check goes through
        // StandInRule.until with 10000 instead of an immediate assertion.
        StandInRule.until(() -> first.getDrawable() != null, 10000);
        assertEquals(65, first.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void aPictureTheServerLacksStopsTheSpinner() throws Exception {
        AnchorAty page = Robolectric.buildActivity(AnchorAty.class,
                new Intent().putExtra("url", "http://m.appsite.example/v6/box/indexv4.php")).setup().get();
        new JSUtils(page).openImage("http://m.appsite.example/upload/gone.png"
                + "ci123!@#http://m.appsite.example/upload/forum1.png", 0);
        MultipleViewerAty viewer = Robolectric.buildActivity(MultipleViewerAty.class,
                shadowOf(page).getNextStartedActivity()).setup().get();

        View spinner = viewer.findViewById(R.id.progressBar);
        // To pass, the spinner must go GONE even though the first picture fails to load.
        StandInRule.until(() -> spinner.getVisibility() == View.GONE, 10000);
    }
}
