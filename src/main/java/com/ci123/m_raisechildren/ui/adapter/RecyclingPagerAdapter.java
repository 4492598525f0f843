package com.ci123.m_raisechildren.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/**
 * PagerAdapter that asks for its pages like a list adapter does (getView), handing back the
 * views of destroyed pages for reuse.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final LinkedList<View> recycled = new LinkedList<View>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // convertView is null until a page has been destroyed, and a recycled view may come from
        // any position, so getView must handle both.
        View view = getView(position, recycled.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycled.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the view itself as the page's key.
        return view == object;
    }
}
