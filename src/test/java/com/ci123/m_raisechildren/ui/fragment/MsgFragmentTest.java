/*
 * Follows the same reload path as the "mine" page test, for the messages fragment. The fragment is
 * added to a bare FragmentActivity and the transaction is run at once. A host-lookup error on the
 * last loaded URL must hide the loading layout. A tap on reload must show it again, and finishing
 * that URL must show the web view.
 */
package com.ci123.m_raisechildren.ui.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ci123.m_raisechildren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The messages page: its reload view after a page that could not be had. */
@RunWith(RobolectricTestRunner.class)
public class MsgFragmentTest {

    @Test
    public void aPageThatFailsOnlineIsLoadedAgainFromTheReloadView() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MsgFragment messages = new MsgFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, messages).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // The inner WebView, whose shadow holds the client and the last loaded URL.
        WebView web = messages.pullToRefreshWebView.getRefreshableView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        String url = shadowOf(web).getLastLoadedUrl();
        // Called by hand because Robolectric's WebView loads nothing, so no error or finish
        // arrives on its own.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals(View.GONE, messages.loadingLayout.getVisibility());

        messages.getView().findViewById(R.id.reloadImgVi).performClick();
        assertEquals(View.VISIBLE, messages.loadingLayout.getVisibility());
        client.onPageFinished(web, url);
        assertEquals(View.VISIBLE, messages.pullToRefreshWebView.getVisibility());
    }
}
