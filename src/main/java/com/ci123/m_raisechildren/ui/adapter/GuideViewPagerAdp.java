/*
 * Passes the page views to PagerViewerAdp. The activity argument is accepted but not stored.
 */
package com.ci123.m_raisechildren.ui.adapter;

import android.app.Activity;
import android.view.View;

import com.ci123.m_raisechildren.util.tool.image.viewer.PagerViewerAdp;

import java.util.List;

/**
 * The guide's pages, one ready-made view each.
 */
public class GuideViewPagerAdp extends PagerViewerAdp {

    public GuideViewPagerAdp(List<View> views, Activity activity) {
        super(views);
    }
}
