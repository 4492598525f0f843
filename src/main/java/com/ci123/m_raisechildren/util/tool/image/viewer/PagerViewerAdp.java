/*
 * Backs a ViewPager with views built beforehand: each page is the list's view at that position,
 * attached to the pager when the page is first shown and detached when the pager drops it.
 */
package com.ci123.m_raisechildren.util.tool.image.viewer;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages through a fixed list of ready-made views, one view a page.
 */
public class PagerViewerAdp extends PagerAdapter {
    private final List<View> views;

    public PagerViewerAdp(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem hands out the view itself as the page object, so comparing identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view that is still attached is not added again, since addView throws for a child that
        // already has a parent.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This only detaches the view; it stays in the list and is added back when its page
        // returns.
        container.removeView((View) object);
    }
}
