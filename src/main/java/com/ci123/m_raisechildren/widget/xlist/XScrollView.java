/*
 * ScrollView version of the pull-to-refresh list. One vertical LinearLayout holds the header, a
 * frame for the content and the footer, and PullHelper gets every touch event with the scroll
 * position at the top or at the bottom. Footer clicks and, with auto load on, scrolling down to
 * the end also start a load. The owner ends refreshes and loads with stopRefresh and stopLoadMore.
 */
package com.ci123.m_raisechildren.widget.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView around one content view (setView) with a pull-down refresh header above it and a
 * load-more footer below it. With auto load on, reaching the bottom loads more by itself.
 */
public class XScrollView extends ScrollView {

    /**
     * Adds nothing to the list listener, so one listener object can serve both views.
     */
    public interface IXScrollViewListener extends XListView.IXListViewListener {
    }

    private final PullHelper pull;
    private final LinearLayout layout;
    private final FrameLayout contentLayout;
    private boolean autoLoad;

    public XScrollView(Context context) {
        this(context, null);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pull = new PullHelper(new XListViewHeader(context), new XListViewFooter(context));
        // A ScrollView takes a single child, so the header, content frame and footer share this
        // layout.
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        contentLayout = new FrameLayout(context);
        layout.addView(pull.header, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(contentLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(pull.footer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        pull.footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pull.startLoadMore();
            }
        });
        addView(layout);
    }

    /**
     * Replaces any earlier content, so the frame holds one view at a time.
     */
    public void setView(View content) {
        contentLayout.removeAllViews();
        contentLayout.addView(content);
    }

    private boolean isAtBottom() {
        // At the bottom when the visible window reaches the layout's end. Example: with a layout
        // 2000 px tall and a view 800 px tall, a scrollY of 1200 or more counts.
        return layout.getHeight() <= getScrollY() + getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Scroll offset 0 is the top, where a downward pull opens the header.
        if (pull.onTouchEvent(ev, getScrollY() == 0, isAtBottom())) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only downward scrolls that reach the end trigger a load; startLoadMore ignores repeats
        // while loading and does nothing when pull-load is off.
        if (autoLoad && t > oldt && isAtBottom()) {
            pull.startLoadMore();
        }
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        pull.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pull.setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        pull.setPullLoadEnable(enable);
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoad = enable;
    }

    public void setRefreshTime(String time) {
        pull.header.setRefreshTime(time);
    }

    public void stopRefresh() {
        pull.stopRefresh();
    }

    public void stopLoadMore() {
        pull.stopLoadMore();
    }
}
