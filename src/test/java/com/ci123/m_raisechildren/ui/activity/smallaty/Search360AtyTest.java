/*
 * Tests Search360Aty, which opens for a search engine's result link and loads the site page the
 * link names. Its WebView client sends post and group links to the native forum screens and any
 * other link to a new Search360Aty. Each test takes the inner WebView from PullToRefreshWebView
 * and drives the client directly through shouldOverrideUrlLoading.
 */
package com.ci123.m_raisechildren.ui.activity.smallaty;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSDetailPageNativeAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSForumAty;
import com.ci123.m_raisechildren.util.tool.refresh.PullToRefreshWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Search360AtyTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void aSearchResultOpensOnTheSiteAndItsPostLinksOpenNatively() {
        // a search engine hands over its result link; the page named after the last "=" is shown
        Search360Aty aty = Robolectric.buildActivity(Search360Aty.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.so.example/link?from=360&u=bbs/post/2048"))).setup().get();
        WebView page = ((PullToRefreshWebView) aty.findViewById(R.id.webbrowser)).getRefreshableView();
        // In the example link the text after the last "=" is "bbs/post/2048", which is loaded
        // under the site root.
        assertEquals("http://m.site.example/bbs/post/2048", shadowOf(page).getLastLoadedUrl());

        // A post link's trailing number, 4096, becomes the postid extra.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://m.site.example/bbs/post/4096");
        Intent post = shadowOf(aty).getNextStartedActivity();
        assertEquals(BBSDetailPageNativeAty.class.getName(), post.getComponent().getClassName());
        assertEquals("4096", post.getStringExtra("postid"));

        // A group link's trailing number, 5, becomes the groupid extra.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://m.site.example/bbs/group/5");
        Intent forum = shadowOf(aty).getNextStartedActivity();
        assertEquals(BBSForumAty.class.getName(), forum.getComponent().getClassName());
        assertEquals("5", forum.getStringExtra("groupid"));
    }

    @Test
    public void anOtherLinkOpensInANewSearchScreen() {
        Search360Aty aty = Robolectric.buildActivity(Search360Aty.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.so.example/link?from=360&u=bbs/post/2048"))).setup().get();
        WebView page = ((PullToRefreshWebView) aty.findViewById(R.id.webbrowser)).getRefreshableView();
        String link = "http://m.site.example/knowledge/list.php";
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
        // The current page keeps its first URL; the other link is not loaded in this screen.
        assertEquals("http://m.site.example/bbs/post/2048", shadowOf(page).getLastLoadedUrl());

        Intent next = shadowOf(aty).getNextStartedActivity();
        assertEquals(Search360Aty.class.getName(), next.getComponent().getClassName());
        // The new screen built from that intent loads the link itself.
        Search360Aty opened = Robolectric.buildActivity(Search360Aty.class, next).setup().get();
        WebView openedPage = ((PullToRefreshWebView) opened.findViewById(R.id.webbrowser)).getRefreshableView();
        assertEquals(link, shadowOf(openedPage).getLastLoadedUrl());
    }
}
