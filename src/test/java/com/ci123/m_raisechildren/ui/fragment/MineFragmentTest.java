/*
 * Hosts the "mine" fragment in a bare FragmentActivity and drives its WebView through the client
 * that Robolectric's shadow records. Because no real page loads, the tests call onReceivedError
 * and onPageFinished by hand. One test fails a page while online and then taps reload. The other
 * opens the fragment with no active network, restores the network, and then taps reload.
 */
package com.ci123.m_raisechildren.ui.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ci123.m_raisechildren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The "mine" page: its reload view after a page that could not be had. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private static MineFragment open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment mine = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commit();
        // Runs the commit at once, so the fragment's view and fields exist before it is returned.
        host.getSupportFragmentManager().executePendingTransactions();
        return mine;
    }

    @Test
    public void aPageThatFailsOnlineIsLoadedAgainFromTheReloadView() {
        MineFragment mine = open();
        WebView web = mine.pullToRefreshWebView.getRefreshableView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        String url = shadowOf(web).getLastLoadedUrl();
        // Simulates a host-lookup failure for the URL that was last loaded; the loading layout is
        // expected to be hidden afterwards.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(View.GONE, mine.loadingLayout.getVisibility());

        // Tapping reload is expected to show the loading layout again.
        mine.getView().findViewById(R.id.reloadImgVi).performClick();
        assertEquals(View.VISIBLE, mine.loadingLayout.getVisibility());
        // Finishing the same URL is expected to show the refreshable web view.
        client.onPageFinished(web, url);
        assertEquals(View.VISIBLE, mine.pullToRefreshWebView.getVisibility());
    }

    @Test
    public void aPageOpenedOfflineShowsOnceTheReloadViewIsTappedOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so that it can be restored after the offline open.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network while the fragment is created.
        shadowOf(cm).setActiveNetworkInfo(null);
        MineFragment mine = open();
        // The network is restored before the tap, so the reload happens online.
        shadowOf(cm).setActiveNetworkInfo(network);

        WebView web = mine.pullToRefreshWebView.getRefreshableView();
        mine.getView().findViewById(R.id.reloadImgVi).performClick();
        // Read after the tap, so this is the URL that the reload requested.
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, mine.pullToRefreshWebView.getVisibility());
        // Both the pull-to-refresh wrapper and the inner WebView must be visible.
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
