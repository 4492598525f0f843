/*
 * Turns a scrolling view's touch stream into pull-to-refresh and pull-to-load. The owner passes
 * each event with whether its content is at the top or the bottom. Moves stretch the header's
 * visible height or the footer's bottom margin at reduced speed. Releasing past a threshold starts
 * the refresh or load, sets the refreshing or loading flag and calls the listener, and both snap
 * back. The owner clears the flags with stopRefresh and stopLoadMore.
 */
package com.ci123.m_raisechildren.widget.xlist;

import android.view.MotionEvent;

/**
 * Pull-down refresh and pull-up load-more state shared by XListView and XScrollView. The owner
 * feeds it its touch events with whether its content is at the top or the bottom; it calls the
 * owner's listener.
 */
class PullHelper {
    /** Finger travel is divided by this, so the header follows the finger at about half speed. */
    private static final float OFFSET_RATIO = 1.8f;

    final XListViewHeader header;
    final XListViewFooter footer;
    /**
     * Footer pull needed to start a load: 50 dp, for example 100 px at density 2.
     */
    private final int pullLoadDelta;
    boolean enablePullRefresh = true;
    boolean enablePullLoad;
    boolean refreshing;
    boolean loading;
    XListView.IXListViewListener listener;
    /**
     * Last raw Y seen in the current gesture; -1 means no gesture is in progress.
     */
    private float lastY = -1;

    PullHelper(XListViewHeader header, XListViewFooter footer) {
        this.header = header;
        this.footer = footer;
        pullLoadDelta = (int) (50 * header.getResources().getDisplayMetrics().density);
        footer.setShown(false);
    }

    private void notifyRefresh() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void notifyLoadMore() {
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    /** Returns true when the event moved the header or the footer and must not scroll the owner. */
    boolean onTouchEvent(MotionEvent ev, boolean atTop, boolean atBottom) {
        // Seeds the position when the first event of a gesture is not a DOWN, so the first move
        // does not count from -1.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // While the header is open it follows the finger both ways, even upward; a closed
                // header opens only on a downward move. Example: a 90 px drag adds 50 px of
                // header.
                if (atTop && enablePullRefresh && (header.getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RATIO);
                    return true;
                } else if (atBottom && enablePullLoad && !loading
                        && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RATIO);
                    return true;
                }
                break;
            // UP, CANCEL and any other action end the gesture. startRefresh runs before
            // resetHeaderHeight, so a released pull that passed the threshold leaves the header
            // open at its content height instead of closing it.
            default:
                lastY = -1;
                if (enablePullRefresh && !refreshing
                        && header.getVisibleHeight() > header.getContentHeight()) {
                    startRefresh();
                }
                resetHeaderHeight();
                if (enablePullLoad && footer.getBottomMargin() > pullLoadDelta) {
                    startLoadMore();
                }
                footer.setBottomMargin(0);
                break;
        }
        return false;
    }

    private void updateHeaderHeight(float delta) {
        // Negative results are clamped to 0 by setVisibleHeight, so pushing up past closed stops
        // there.
        header.setVisibleHeight((int) delta + header.getVisibleHeight());
        // The refreshing label is kept while the header is dragged during a refresh.
        if (!refreshing) {
            header.setState(header.getVisibleHeight() > header.getContentHeight()
                    ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
        }
    }

    private void updateFooterHeight(float delta) {
        int margin = footer.getBottomMargin() + (int) delta;
        footer.setBottomMargin(margin);
        footer.setState(margin > pullLoadDelta ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
    }

    /** A refreshing header stays open at its full height; otherwise it closes. */
    void resetHeaderHeight() {
        header.setVisibleHeight(refreshing ? header.getContentHeight() : 0);
    }

    void startRefresh() {
        refreshing = true;
        header.setState(XListViewHeader.STATE_REFRESHING);
        header.setVisibleHeight(header.getContentHeight());
        notifyRefresh();
    }

    void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            header.setState(XListViewHeader.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    void startLoadMore() {
        // Click, pull and auto load all reach this point, and the loading flag keeps them from
        // starting a second load before stopLoadMore.
        if (loading || !enablePullLoad) {
            return;
        }
        loading = true;
        footer.setState(XListViewFooter.STATE_LOADING);
        notifyLoadMore();
    }

    void stopLoadMore() {
        if (loading) {
            loading = false;
            footer.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        header.setContentVisible(enable);
    }

    void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        // Turning loading off also clears a load in progress, without calling the listener.
        if (!enable) {
            loading = false;
            footer.setState(XListViewFooter.STATE_NORMAL);
        }
        footer.setShown(enable);
    }
}
