/*
 * Covers two more viewers: SingleViewerAty, reached from a page's one-argument openImage, and
 * GalleryViewerAty, started directly with a urls list and pos. Each test waits through
 * StandInRule.until for an image whose intrinsic width matches the picture it expects. The shows
 * helper scans the pager's child pages for such a width.
 */
package com.ci123.m_raisechildren.util.tool.image.viewer;

import android.content.Intent;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The image viewers show the pictures the server holds. */
@RunWith(RobolectricTestRunner.class)
public class ViewersTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void aPictureThePageOpensIsShown() throws Exception {
        AnchorAty page = Robolectric.buildActivity(AnchorAty.class,
                new Intent().putExtra("url", "http://m.appsite.example/box/indexv4.php")).setup().get();
        // the page calls posts.openImage(src) when its picture is tapped
        new JSUtils(page).openImage("http://m.appsite.example/upload/avatar.png");
        // The intent the page started is read back from the shadow and used to build the viewer,
        // because Robolectric does not start it.
        SingleViewerAty viewer = Robolectric.buildActivity(SingleViewerAty.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ImageView image = (ImageView) viewer.findViewById(R.id.image);
        StandInRule.until(() -> image.getDrawable() != null, 10000);
        // Matching the width checks which picture was decoded, not just that some drawable was
        // set.
        assertEquals(65, image.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void theGalleryOpensOnTheTappedPicture() throws Exception {
        // what BabyRecordDetailAty sends when the record's second picture is tapped
        Bundle extras = new Bundle();
        extras.putStringArrayList("urls", new ArrayList<String>(Arrays.asList(
                "http://m.parenting.example/upload/avatar.png", "http://m.parenting.example/upload/forum1.png")));
        // pos is zero-based, so 1 selects the second URL, shown below as 2/2 and as pager item 1.
        extras.putInt("pos", 1);
        GalleryViewerAty aty = Robolectric.buildActivity(GalleryViewerAty.class, new Intent().putExtras(extras)).setup().get();
        assertEquals("2/2", ((TextView) aty.findViewById(R.id.posTxt)).getText().toString());
        ViewGroup pager = (ViewGroup) aty.findViewById(R.id.viewer);
        assertEquals(1, ((android.support.v4.view.ViewPager) pager).getCurrentItem());
        // The pager can hold more than the current page, so every child is searched for the
        // 80-wide picture, not only the current item.
        StandInRule.until(() -> shows(pager, 80), 10000);
    }

    /** Whether a page of the pager shows an image this wide. */
    private static boolean shows(ViewGroup pager, int width) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Each child is cast to ImageView, so a pager page of any other type would throw
            // ClassCastException.
            ImageView page = (ImageView) pager.getChildAt(i);
            if (page.getDrawable() != null && page.getDrawable().getIntrinsicWidth() == width) {
                return true;
            }
        }
        return false;
    }
}
