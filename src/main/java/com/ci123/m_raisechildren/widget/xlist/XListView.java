package com.ci123.m_raisechildren.widget.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with a pull-down refresh header (position 0) and a load-more footer that starts
 * loading when it is clicked or pulled up. The owner ends each with stopRefresh/stopLoadMore.
 */
public class XListView extends ListView {

    /**
     * Each callback fires once per start. No new refresh or load begins until stopRefresh or
     * stopLoadMore.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final PullHelper pull;
    private boolean footerAdded;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pull = new PullHelper(new XListViewHeader(context), new XListViewFooter(context));
        // The header is row 0 and cannot be selected or clicked.
        addHeaderView(pull.header, null, false);
        // A click on the footer starts loading just as a full pull-up does.
        pull.footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pull.startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, just before the first adapter, so it stays the last row.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(pull.footer, null, false);
        }
        super.setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The list counts as at the bottom when the last visible row is the footer, which getCount
        // includes.
        boolean atTop = getFirstVisiblePosition() == 0;
        boolean atBottom = getLastVisiblePosition() == getCount() - 1;
        if (pull.onTouchEvent(ev, atTop, atBottom)) {
            // The list is held at the header row while the header is being stretched.
            if (atTop) {
                setSelection(0);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setXListViewListener(IXListViewListener listener) {
        pull.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pull.setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        pull.setPullLoadEnable(enable);
    }

    public void setRefreshTime(String time) {
        pull.header.setRefreshTime(time);
    }

    /** Opens the header and refreshes as if it had been pulled. */
    public void autoRefresh() {
        // A refresh already running is left alone, and the listener is not called again.
        if (!pull.refreshing) {
            pull.startRefresh();
        }
    }

    public void stopRefresh() {
        pull.stopRefresh();
    }

    public void stopLoadMore() {
        pull.stopLoadMore();
    }

    public void resetHeaderHeight() {
        pull.resetHeaderHeight();
    }

    public void scrollToZero() {
        setSelection(0);
    }
}
