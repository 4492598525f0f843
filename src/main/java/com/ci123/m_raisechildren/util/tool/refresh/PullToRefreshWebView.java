package com.ci123.m_raisechildren.util.tool.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that refreshes when pulled down at the top of its page.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        // The attrs are not passed on, so XML attributes apply to the surrounding layout and not
        // to the WebView.
        return new WebView(context);
    }
}
