package com.ci123.m_raisechildren.util.tool.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of a knowledge article, turned to the neighbouring article by pulling.
 */
public class PullToRefreshWebViewForPrepare extends PullToRefreshBaseForPrepare<WebView> {

    public PullToRefreshWebViewForPrepare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        // The attrs are not passed on, so XML attributes apply to the surrounding layout and not
        // to the WebView.
        return new WebView(context);
    }
}
