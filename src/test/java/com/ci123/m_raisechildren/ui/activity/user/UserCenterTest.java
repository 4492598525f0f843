/*
 * Checks that the user centre's web page is routed into native screens. Links for topics, replies,
 * messages and profile info each start a given activity or extra, and a topic list opens a post
 * natively by its id. The settings link opens the app's web screen, whose logout link returns to
 * IndexAty, finishes that screen and clears the login token Screens reports. Every link is
 * followed by calling the WebView client directly and reading the next started activity.
 */
package com.ci123.m_raisechildren.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ci123.m_raisechildren.R;
import com.ci123.m_raisechildren.Screens;
import com.ci123.m_raisechildren.StandInRule;
import com.ci123.m_raisechildren.ui.activity.IndexAty;
import com.ci123.m_raisechildren.ui.activity.anchor.AnchorAty;
import com.ci123.m_raisechildren.ui.activity.bbs.BBSDetailPageNativeAty;
import com.ci123.m_raisechildren.util.tool.refresh.PullToRefreshWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    private static final String SITE = "http://m.parenting.example/v6";

    @Rule
    public StandInRule standIn = new StandInRule();

    /** Follows a link of the page as the WebView would, and gives the screen it opens. */
    private static Intent follow(Activity aty, WebView web, String url) {
        // The boolean from shouldOverrideUrlLoading is ignored; only the started activity matters,
        // and it is null if the link opened none.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        return shadowOf(aty).getNextStartedActivity();
    }

    @Test
    public void userCentreRoutesItsLinksNativelyAndLogoutClearsTheLogin() throws Exception {
        standIn.logIn("mum");
        Intent open = new Intent().putExtra("url", SITE + "/user/home");
        UserCenter centre = Robolectric.buildActivity(UserCenter.class, open).setup().get();
        WebView web = centre.pullToRefreshWebView.getRefreshableView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertEquals(SITE + "/user/home", shadowOf(web).getLastLoadedUrl());
        // The refresh view is expected to be visible once the load is reported finished, so this
        // call comes before the visibility check.
        client.onPageFinished(web, SITE + "/user/home");
        assertEquals(View.VISIBLE, centre.pullToRefreshWebView.getVisibility());

        Intent topics = follow(centre, web, SITE + "/bbs/my/topic");
        assertEquals(UserPostReplyInfo.class.getName(), topics.getComponent().getClassName());
        UserPostReplyInfo mine = Robolectric.buildActivity(UserPostReplyInfo.class, topics).setup().get();
        assertEquals("我的发帖", ((TextView) mine.findViewById(R.id.top_title)).getText().toString());
        WebView mineWeb = ((PullToRefreshWebView) mine.findViewById(R.id.webbrowser)).getRefreshableView();
        // The post id is the last path segment, so /bbs/post/42 must yield a postid extra of "42".
        Intent post = follow(mine, mineWeb, SITE + "/bbs/post/42");
        assertEquals(BBSDetailPageNativeAty.class.getName(), post.getComponent().getClassName());
        assertEquals("42", post.getStringExtra("postid"));

        // Replies are told apart by a type extra of "2".
        assertEquals("2", follow(centre, web, SITE + "/bbs/my/reply").getStringExtra("type"));
        assertEquals(UserNotificationAty.class.getName(), follow(centre, web, SITE + "/bbs/my/message").getComponent().getClassName());
        assertEquals(ModifyDataAty.class.getName(), follow(centre, web, SITE + "/user/setting/info").getComponent().getClassName());

        // the settings page opens in the app's web screen, whose logout link ends the login
        Intent settings = follow(centre, web, SITE + "/user/setting#third:设置");
        assertEquals(AnchorAty.class.getName(), settings.getComponent().getClassName());
        AnchorAty anchor = Robolectric.buildActivity(AnchorAty.class, settings).setup().get();
        WebView anchorWeb = (WebView) anchor.findViewById(R.id.webView);
        // Checked before the logout, so the null afterwards shows that the logout link cleared it.
        assertNotNull(Screens.loginToken());
        // backurl points at the site root, yet the screen started is expected to be the native
        // IndexAty.
        Intent home = follow(anchor, anchorWeb, SITE + "/user/logout?backurl=" + SITE);
        assertEquals(IndexAty.class.getName(), home.getComponent().getClassName());
        assertTrue(anchor.isFinishing());
        assertNull(Screens.loginToken());
    }
}
